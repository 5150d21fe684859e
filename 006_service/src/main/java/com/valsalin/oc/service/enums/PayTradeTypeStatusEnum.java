/*
 * Holds the payment trade type as one constant, the string code "1", with its label.
 */
package com.valsalin.oc.service.enums;

/**
 * 支付交易类型：1小程序支付
 */
public enum PayTradeTypeStatusEnum {
    ONE("1", "小程序支付");

    private final String code;
    private final String desc;

    PayTradeTypeStatusEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
