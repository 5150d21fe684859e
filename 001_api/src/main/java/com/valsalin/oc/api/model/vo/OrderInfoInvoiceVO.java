/*
 * Carries the invoice details attached to one order as a plain data holder: buyer title and tax
 * number, bank details, the invoice recipient's contact and address, and the invoice type and
 * "needs invoice" flags. Lombok @Data generates the getters, setters, equals, hashCode and
 * toString. The integer codes for invoiceType and isInvoice are not interpreted here. Every field
 * is a wrapper type, so any field can be null when unset.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

/**
 * pc商城发票表
 *
 */
@Data
public class OrderInfoInvoiceVO  {
    /**
     * Key of this record itself, distinct from the order id and invoice-table id below.
     */
    private Long id;
    /**
     * 订单id
     */
    private Long ocOrderInfoId;
    /**
     * 发票表id
     */

    private Long cusInvoiceInfoId;
    /**
     * 公司名称
     */

    private String invoiceHead;
    /**
     * 发票抬头名称
     */

    private String invoiceHeadName;
    /**
     * 开票电话
     */
    private String invoicePhone;
    /**
     * 开票地址
     */
    private String invoiceAddress;
    /**
     * 银行账号
     */
    private String bankAccount;
    /**
     * 银行名
     */
    private String bankName;
    /**
     * 电子邮箱
     */
    private String email;
    /**
     * 纳税人识别号
     */
    private String taxpayerNo;
    /**
     * 收件人名称
     */
    private String receiverName;
    /**
     * 加密手机号
     */
    private String encryptPhone;
    /**
     * 收件人手机
     */
    private String receiverPhone;

    /**
     * 收件地址
     */
    private String receiverAddress;

    /**
     * 发票类型
     */
    private Integer invoiceType;

    /**
     * 商城主体id
     */
    private Long sysCompanyId;

    /**
     * 是否需要发票
     */
    private Integer isInvoice;

    /**
     * 备注
     */
    private String remark;


}
