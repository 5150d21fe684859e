/*
 * Carries order ids, settlement type, payment status and refusal reason; no field has validation
 * constraints.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import java.util.List;

import lombok.Data;

@Data
public class OrderInfoIdDTO {
    /**
     * Several order ids, separate from the single orderInfoId below.
     */
    private List<Long> orderInfoIds;

    /**
     * 订单表id
     */
    private Long orderInfoId;


    /**
     * 结算方式
     */
    private Integer settleType;


    /**
     * 订单支付状态
     */
    private Integer status;

    /**
     * 拒绝原因
     */
    private String refuseReason;
}
