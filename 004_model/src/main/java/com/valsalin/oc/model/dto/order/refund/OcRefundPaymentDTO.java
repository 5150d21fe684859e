package com.valsalin.oc.model.dto.order.refund;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 说明: 退款支付单详情
 * </p>
 **/
@Data
public class OcRefundPaymentDTO {

    /**
     * 主键
     */
    private Long id;

    /**
     * 付款人
     */
    private String payerName;

    /**
     * 付款账号
     */
    private String paymentAccount;

    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 订单支付信息ID
     */
    private Long ocOrderInfoPaymentInfoId;

    /**
     * 支付类型-参考退款支付定义
     */
    private Integer payType;

    /**
     * 支付时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date payTime;

    /**
     * 线下的支付方式-参考退款支付定义
     */
    private Integer offlineType;

    /**
     * 支付凭证号
     */
    private String payNo;

    /**
     * 支付金额
     */
    private BigDecimal payMoney;

    /**
     * 线下的支付方式-参考退款支付定义
     */
    private Integer pOfflineType;

    /**
     * 公司行号
     */
    private String fcFrRegisterCode;


}
