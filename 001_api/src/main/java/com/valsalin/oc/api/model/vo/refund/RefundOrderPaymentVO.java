/*
 * Groups an order's payable total, its summed effective refund amount, pay type and capital detail
 * list into one value object for refund views.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for all four fields.
 */
@Data
public class RefundOrderPaymentVO {

    /**
     * 订单应付金额
     */
    private BigDecimal orderTotalMoney;

    /**
     * 订单应退（生效退款明细总和）
     */
    private BigDecimal refundPayMoney;


    /**
     * 支付方式
     */
    private Integer payType;

    /**
     * 订单资金明细
     */
    private List<OrderInfoCapitalVO> capitals;

}
