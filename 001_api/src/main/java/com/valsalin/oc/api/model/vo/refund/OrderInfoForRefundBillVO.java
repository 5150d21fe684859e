/*
 * Lombok-generated accessors carry refund-bill totals taken across all orders (sales, logistics
 * returns, refunded capital and points), alongside the list of per-order refund entries.
 */
package com.valsalin.oc.api.model.vo.refund;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OrderInfoForRefundBillVO {
    /**
     *所有订单销售总金额
     */
    private BigDecimal sumOrderTotalMoney;
    /**
     * 累计已经申请物流退货金额
     */
    private BigDecimal sumLogisticsMoney;
    /**
     * 已退的资金总额
     */
    private BigDecimal sumCapitalMoney;
    /**
     * 所有订单累计已申请的退款积分
     */
    private BigDecimal sumJfCapital;
    /**
     * 已退的积分总额
     */
    private BigDecimal sumJfCapitalMoney;
    /**
     * 所有订单信息
     */
    private List<OrderInfoForRefundVO> orderInfoForRefundVOList;
}
