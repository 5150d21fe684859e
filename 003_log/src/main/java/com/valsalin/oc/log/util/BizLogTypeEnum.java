/*
 * Business log types, each pairing a string code with a readable Chinese description.
 */
package com.valsalin.oc.log.util;

public enum BizLogTypeEnum {
    /**
     * 退款
     */
    REFUND("1", "退款"),
    /**
     * 退货
     */
    RETURN_GOOD("2", "退货"),
    /**
     * 退货退款
     */
    REFUND_RETURN_GOOD("3", "退货退款"),
    /**
     * 批发单
     */
    ORDER("4", "批发订单"),
    /**
     * 采购订单
     */
    PURCHASE_ORDER("7", "采购订单");

    /**
     * Code stored as text, for example "4" for ORDER, the same value as the matching
     * BizLogTypeConstant field.
     */
    private final String bizType;
    private final String description;

    public String getBizType() {
        return this.bizType;
    }

    public String getDescription() {
        return this.description;
    }

    private BizLogTypeEnum(final String bizType, final String description) {
        this.bizType = bizType;
        this.description = description;
    }
}
