/*
 * Extends the order item view with a returnable amount and a gift flag.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderItemsVO extends OrderInfoItemsVO {
    /**
     * 可退货金额
     */
    private BigDecimal availReturnItemsMoney;

    /**
     * 赠品标识
     */
    private String isGift;
}
