package com.valsalin.oc.model.dto.oa;

import lombok.Builder;
import lombok.Data;

/**
 * @desc: 退货单支付记录表单：预退与实退的支付方式、线下支付类型、付款方、账号、支付流水号、金额、支付时间及经营公司
 */
@Data
@Builder
public class ReturnOrderPaymentsFormDTO {

    /**
     * 支付记录ID
     */
    private Long ocOrderInfoPaymentInfoId;
    /**
     * 单据编号
     */
    private String sourceRegisterCode;
    /**
     * 流水号
     */
    private String code;
    /**
     * 预退-预付款支付方式
     */
    private String prePayType;
    /**
     * 预退-线下支付类型
     */
    private String preOfflineType;
    /**
     * 预退-付款方
     */
    private String prePayerName;
    /**
     * 预退-账号
     */
    private String prePayAccount;
    /**
     * 预退-支付流水号
     */
    private String prePayNo;
    /**
     * 预退-金额
     */
    private String prePayMoney;
    /**
     * 预退-支付时间
     */
    private String prePayTime;
    /**
     * 实退-支付方式
     */
    private String payType;
    /**
     * 实退-线下支付类型
     */
    private String offlineType;
    /**
     * 实退-付款方
     */
    private String payerName;
    /**
     * 实退-账号
     */
    private String paymentAccount;
    /**
     * 实退-银行名称
     */
    private String bankName;
    /**
     * 实退-金额
     */
    private String payMoney;
    /**
     * 实退-支付流水号
     */
    private String payNo;
    /**
     * 经营公司
     */
    private String mdmBelongCompany;
}
