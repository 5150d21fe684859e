/*
 * Holds the after-sales status as one constant, code 1, with its label; no other code has a
 * constant.
 */
package com.valsalin.oc.service.enums;

/**
 * 订单售后状态
 */
public enum AfterSalesStatusEnum {
    AFTER_SALES(1, "售后中");

    private final Integer code;
    private final String desc;

    AfterSalesStatusEnum(Integer code, String desc) {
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
