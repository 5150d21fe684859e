/*
 * Maps purchase demand types to string codes "1" and "2" with labels.
 */
package com.valsalin.oc.service.enums.purchase;

/**
 * 采购需求类型
 */
public enum DemandTypeEnums {
    NORMAL("1", "常规需求"),
    URGENT("2", "紧急需求");

    private final String code;
    private final String desc;

    DemandTypeEnums(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Despite its name, looks up by code and returns the label: "2" gives "紧急需求"; null or unknown
     * gives null.
     */
    public static String getCodeByDesc(String code) {
        for (DemandTypeEnums value : values()) {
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
