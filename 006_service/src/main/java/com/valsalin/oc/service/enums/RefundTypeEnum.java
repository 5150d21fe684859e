/*
 * Maps refund methods to codes 1 to 3 with labels; there is no lookup by code.
 */
package com.valsalin.oc.service.enums;

/**
 * 退款方式：1退款 2挂账 3挂账退回
 */
public enum RefundTypeEnum {
    REFUND(1, "退款"),
    ON_ACCOUNT(2, "挂账"),
    ON_ACCOUNT_BACK(3, "挂账退回");

    private final Integer code;
    private final String desc;

    RefundTypeEnum(Integer code, String desc) {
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
