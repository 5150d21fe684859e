package com.valsalin.oc.api.model.vo.refund;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 原支付相关信息 + 退款相关信息
 */
@Data
public class PaymentAndReturnPaymentVO {

    /**
     * 支付信息表id
     */
    private Long id;

    /**
     * 零售单id
     */
    private Long ocOrderInfoId;

    /**
     * 支付方式
     */
    private Integer payType;

    /**
     * 线下支付方式
     */
    private Integer offlineType;

    /**
     * 支付分流码
     */
    private String payCode;

    /**
     * 支付凭证
     */
    private String payNo;

    /**
     * 付款人
     */
    private String payerName;

    /**
     * 付款账户
     */
    private String payAccount;

    /**
     * 收款账户
     */
    private String receiveAccount;

    /**
     * 收款银行
     */
    private String receiveBank;

    /**
     * 付款银行
     */
    private String payBank;

    /**
     * 支付金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal payMoney;

    /**
     * 收款孙公司id
     */
    private Long fcFrRegisterId;
    /**
     * 收款孙公司
     */
    private String fcFrRegisterCode;

    /**
     * 可退款金额
     */
    private BigDecimal refundableAmount;

    /**
     * 支付时间
     */
    private Date payTime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 支付方式是否可修改
     */
    private Integer status;

    // 退款部分
    /**
     * 要求退回的支付信息id
     */
    private Long reId;

    /**
     * 退款业务表的id
     */
    private Long reBusinessId;

    /**
     * 退款支付方式
     */
    private Integer reRefundPaymentType;

    /**
     * 退款信息id
     */
    private Long reOcOrderInfoPaymentInfoId;

    /**
     * 退款支付方式
     */
    private Integer rePayType;

    /**
     * 退款线下支付方式
     */
    private Integer reOfflineType;

    /**
     * 退款支付分流码
     */
    private String rePayCode;

    /**
     * 退款支付凭证
     */
    private String rePayNo;

    /**
     * 退款付款账户
     */
    private String rePaymentAccount;

    /**
     * 退款人
     */
    private String rePayerName;

    /**
     * 退款支付金额
     */
    private BigDecimal rePayMoney;

    /**
     * 退款支付时间
     */
    private Date rePayTime;

    /**
     * 退款币种
     */
    private String reCurrency;

    /**
     * 退款收款银行名称
     */
    private String reBankName;

    /**
     * 退款支付账户
     */
    private String rePayAccount;

    /**
     * 退款付款银行
     */
    private String rePayBank;

    /**
     * 退款支付方式是否可修改
     */
    private Integer reStatus;

    /**
     * 财务公司表id
     */
    private Long reFcFrRegisterId;

    /**
     * 退款收款主体
     */
    private String reFcFrRegisterCode;

    /**
     * 退款支付附件的url列表
     */
    private List<String> reRefundOrderPaymentFileUrls;


    /**
     * 退款时的支付信息详情来源
     */
    private PaymentDTO paymentInfoDTO;

    /**
     * 退款支付详情来源
     */
    private RefundOrderPaymentDTO refundOrderPaymentDTO;

}
