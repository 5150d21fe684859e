/*
 * Maps refund payment document types to codes 1 and 2 with labels; there is no lookup by code.
 */
package com.valsalin.oc.service.enums;

/**
 * 退款付款单类型：1仅退款 2退货退款
 */
public enum RefundPaymentTypeEnum {
    FULL_REFUND(1, "仅退款"),
    REFUND_AND_RETURN_PRODUCT(2, "退货退款");

    private final Integer code;
    private final String desc;

    RefundPaymentTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
