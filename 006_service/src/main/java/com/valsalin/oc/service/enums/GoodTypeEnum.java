/*
 * Holds the goods type as one constant, code 1, with its label; other type codes have no constant.
 */
package com.valsalin.oc.service.enums;

/**
 * 商品类型：1商品
 */
public enum GoodTypeEnum {
    GOOD(1, "商品");

    private final Integer code;
    private final String desc;

    GoodTypeEnum(Integer code, String desc) {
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
