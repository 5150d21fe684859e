/*
 * Holds one customer's invoicing details: invoice header, taxpayer number, bank account and the
 * recipient's delivery contacts. Lombok's @Data generates the accessors, equals, hashCode and
 * toString, and the class has no logic of its own.
 */
package com.valsalin.oc.service.adapter.cus;

import lombok.Data;

/**
 * 开票信息
 */
@Data
public class CustomerInvoiceInfo {

    /**
     * The id is a boxed Long, so an unset id stays null rather than becoming 0.
     */
    private Long id;

    /**
     * 客户代码
     */
    private String customerCode;

    /**
     * 是否默认
     */
    private Integer isDefault;

    /**
     * 开票类型
     */
    private String invoiceType;

    /**
     * 发票抬头类型
     */
    private String invoiceHeadType;
    /**
     * 发票抬头名称
     */
    private String invoiceHeadName;
    /**
     * 纳税人识别号
     */
    private String taxpayerNo;
    /**
     * 银行开户行
     */
    private String bankName;
    /**
     * 银行账号
     */
    private String bankAccount;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 收件人
     */
    private String receiverName;
    /**
     * 手机号
     */
    private String receiverPhone;
    /**
     * 收件人地址
     */
    private String receiverAddress;
    /**
     * 注册地址
     */
    private String registerAddress;
}
