/*
 * Maps refund pay types to codes 1 and 2 with labels, plus a lookup from code to label.
 */
package com.valsalin.oc.service.enums;

/**
 * 退款支付类型：1线上 2线下
 */
public enum RefundPayType {
    ON_LINE(1, "线上退款"),
    OFFLINE(2, "线下退款");

    private final Integer code;
    private final String desc;

    RefundPayType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Takes a code and returns its label: 1 gives "线上退款"; null or unknown codes give null.
     */
    public static String getCodeByDesc(Integer code) {
        for (RefundPayType value : values()) {
            if (value.getCode().equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
