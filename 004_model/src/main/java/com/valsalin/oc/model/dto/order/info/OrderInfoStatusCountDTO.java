/*
 * Carries aggregate order figures: money and SKU totals as BigDecimal, order counts per status as
 * Integer, and a Long hint count for orders awaiting payment, with no logic of its own.
 */
package com.valsalin.oc.model.dto.order.info;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OrderInfoStatusCountDTO {
    /**
     * 订单总金额
     */
    private BigDecimal orderTotalMoney;
    /**
     * sku 赠品总数量
     */
    private BigDecimal giftSkuCount;
    /**
     * sku 总数量
     */
    private BigDecimal skuCount;
    /**
     * 总数量
     */
    private Integer totalQty;

    /**
     * 待提交
     */
    private Integer readyToCommitQty;
    /**
     * 待审核
     */
    private Integer readyToAuditQty;
    /**
     * 待付款
     */
    private Integer readyToPayQty;

    /**
     * 待发货
     */
    private Integer readyToDeliveryQty;

    /**
     * 部分发货
     */
    private Integer partDeliveryQty;
    /**
     * 全部发货
     */
    private Integer alreadyDeliveryQty;

    /**
     * 已完成
     */
    private Integer finishQty;

    /**
     * 已取消
     */
    private Integer cancelQty;

    /**
     * 已失效
     */
    private Integer invalidQty;

    /**
     * 待申请售后
     */
    private Integer waitCheckQty;

    /**
     * 售后中
     */
    private Integer checkingQty;

    /**
     * 已售后
     */
    private Integer checkRefundQty;

    /**
     * 待支付提示数量
     */
    private Long readyToPayHint;


}
