/*
 * Holds one refund's capital details as a flat record. It covers the batch, refund, after-sales
 * and order identifiers, the refund's payment channel and account, the original receipt's channel
 * and account, and one receipt's number, amount and time. Every field is a String, including
 * amounts and times, so nothing here parses, formats or checks values; callers convert them
 * themselves. Lombok generates all accessors and construction paths, so the class has no logic of
 * its own.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
@NoArgsConstructor
public class ReturnCapitalDetails {
    /**
     * 批次号
     */
    private String batchCode;
    /**
     * 退款单号
     */
    private String refundPayNo;
    /**
     * 售后单号
     */
    private String refundOrderNo;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 订单类型文本
     */
    private String orderType;
    /**
     * 订单客户名称
     */
    private String orderCustomerName;
    /**
     * 币种
     */
    private String currency;
    /**
     * 退货原因
     */
    private String returnReason;
    /**
     * 售后详情说明
     */
    private String refundExplain;
    /**
     * 订单总金额
     */
    private String orderTotalMoney;
    /**
     * 物流费用
     */
    private String logisticsMoney;
    /**
     * 资金明细
     */
    private String capitalDetail;
    /**
     * 付款方式
     */
    private String payType;
    /**
     * 线下方式
     */
    private String offlineType;
    /**
     * 付款账号名称
     */
    private String payerName;
    /**
     * 付款账号
     */
    private String paymentAccount;
    /**
     * 开户银行
     */
    private String bank;
    /**
     * 线上退款金额
     */
    private String refundPayMoney;
    /**
     * 退款公司主体编码
     */
    private String frRegisterCode;
    /**
     * 原收款付款方式
     */
    private String originalPayType;
    /**
     * 原收款线下方式
     */
    private String originalOfflineType;
    /**
     * 原付款账号名称
     */
    private String originalPayerName;
    /**
     * 原付款账号
     */
    private String originalPaymentAccount;
    /**
     * 收款单号
     */
    private String payNo;
    /**
     * 单笔金额
     */
    private String payMoney;
    /**
     * 收款时间
     */
    private String payTime;
    /**
     * 收款公司名称
     */
    private String mdmBelongCompany;



}
