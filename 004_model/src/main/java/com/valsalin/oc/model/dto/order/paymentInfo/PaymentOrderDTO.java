/*
 * Payment result holding trade numbers, order ids, batch numbers, price, validity time and payment
 * codes.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

import java.util.List;

/**
 * orderPrice is a String, so whoever reads it must parse the number.
 */
@Data
public class PaymentOrderDTO {

    /**
     * 支付流水号
     */
    private List<String> tradeOrderNoList;

    private List<Long> ocOrderInfoIdList;

    /**
     * 具体付款 跟付款中心交互订单号
     */
    private List<String> batchNoList;

    /**
     * 订单金额
     */
    private String orderPrice;

    /**
     * 付款有效期
     */
    private Long payValidTime;

    /**
     * 付款码图片
     */
    private List<String> fileUrlList;

    /**
     * 二维码
     */
    private List<String> payCodeList;
}
