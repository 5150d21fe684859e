/*
 * Maps enable states to string codes "0" (停用) and "1" (启用), plus a lookup from code to label.
 */
package com.valsalin.oc.service.enums.purchase;

/**
 * 启用状态：0停用 1启用
 */
public enum PeriodsEnableStatusEnum {
    DEACTIVATE("0", "停用"),
    ENABLE("1", "启用");

    private final String code;
    private final String desc;

    PeriodsEnableStatusEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Compares with the stored code's equals, so null or an unknown code such as "2" returns null.
     */
    public static String getDescByCode(String code) {
        for (PeriodsEnableStatusEnum value : values()) {
            if (value.getCode().equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
