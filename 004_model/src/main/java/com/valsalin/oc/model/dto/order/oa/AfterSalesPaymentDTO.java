package com.valsalin.oc.model.dto.order.oa;

/**
 * 原支付方式
 */
@lombok.Data
@lombok.Builder
public class AfterSalesPaymentDTO {

    /**
     * 原登记单单号
     */
    private String frRegisterCode;

    /**
     * 原支付方式
     */
    private String payType;

    /**
     * 线下支付方式
     */
    private String offlineType;

    /**
     * 付款人姓名
     */
    private String payerName;

    /**
     * 支付账号
     */
    private String payAccount;

    /**
     * 支付流水号
     */
    private String payNo;

    /**
     * 支付金额
     */
    private String payMoney;

    /**
     * 支付时间
     */
    private String payTime;

    /**
     * 退款方式
     */
    private String rePayType;

    /**
     * 线下退款类型
     */
    private String reOfflineType;

    /**
     * 收款人姓名
     */
    private String rePayerName;

    /**
     * 收款账号
     */
    private String rePaymentAccount;

    /**
     * 收款银行
     */
    private String reBankName;

    /**
     * 退款金额
     */
    private String rePayMoney;
}
