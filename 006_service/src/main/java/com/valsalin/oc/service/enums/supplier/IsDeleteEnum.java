/*
 * Holds two integer flags: DISABLE carries 0 and ENABLE carries 1, with labels for not deleted and
 * deleted.
 */
package com.valsalin.oc.service.enums.supplier;

/**
 * 删除标记：0未删除 1已删除（也用作是否默认：1是）
 */
public enum IsDeleteEnum {
    DISABLE(0, "未删除"),
    ENABLE(1, "已删除");

    private final Integer code;
    private final String desc;

    IsDeleteEnum(Integer code, String desc) {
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
