package com.valsalin.oc.model.dto.order.oa;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 查询售后单支付方式
 */

@Data
public class OaAfterSalesPaymentDTO {

    /**
     * 收款(退款)申请单编号 string
     */
    private String frRegisterCode;

    /**
     * 付款方式 数字字典（2151后四位）
     */
    private String payType;

    /**
     * 线下渠道类型 2198
     */
    private String offlineType;

    /**
     * 付款人名称 string
     */
    private String payerName;

    /**
     * 付款账户 string
     */
    private String payAccount;

    /**
     * 打款流水号 string
     */
    private String payNo;

    /**
     * 打款金额 decimal
     */
    private BigDecimal payMoney;

    /**
     * 打款时间 datetime 格式 yyyy-MM-dd'T'HH:mm:ss'Z'
     */
    private String payTime;

    /**
     * 实际打款方式 数字字典（2153后四位）
     */
    private String rePayType;

    /**
     * 实际使用线下渠道类型 2199
     */
    private String reOfflineType;

    /**
     * 打款人名称 string
     */
    private String rePayerName;

    /**
     * 打款账户 string
     */
    private String rePaymentAccount;

    /**
     * 银行名称 string
     */
    private String reBankName;

    /**
     * 实际打款金额 decimal
     */
    private BigDecimal rePayMoney;

    /**
     * 打款流水号 string
     */
    private String rePayNo;

}
