/*
 * Carries an order's identifiers: an integer id, the trade and platform order numbers, and the
 * channel code.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

/**
 * 订单信息
 */
@Data
public class OrderVO {

    private Integer id;

    /**
     * 交易订单号
     */
    private String tradeOrderNo;

    /**
     * 平台订单号
     */
    private String platOrderNo;

    /**
     * 渠道编号
     */
    private String channelCode;

}
