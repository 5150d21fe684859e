/*
 * Maps payment types to codes 1 and 2 with labels, plus a lookup from code to label.
 */
package com.valsalin.oc.service.enums;

/**
 * 付款类型：1线上 2线下
 */
public enum PaymentPayTypeEnum {
    ON_LINE(1, "线上支付"),
    OFF_LINE(2, "线下支付");

    private final Integer code;
    private final String desc;

    PaymentPayTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Despite its name, takes a code and returns the label: 2 gives "线下支付"; null or unknown codes
     * give null.
     */
    public static String getCodeByDesc(Integer code) {
        for (PaymentPayTypeEnum value : values()) {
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
