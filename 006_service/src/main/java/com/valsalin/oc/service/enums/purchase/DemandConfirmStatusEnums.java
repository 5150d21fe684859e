/*
 * Maps purchase demand confirmation states to string codes "0" and "1" with labels.
 */
package com.valsalin.oc.service.enums.purchase;

/**
 * 采购需求确认状态：0未确认 1已确认
 */
public enum DemandConfirmStatusEnums {
    UN_CONFIRM("0", "未确认"),
    CONFIRM("1", "已确认");

    private final String code;
    private final String desc;

    DemandConfirmStatusEnums(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Linear scan with equals on the stored code; null or unmatched codes return null.
     */
    public static String getDescByCode(String code) {
        for (DemandConfirmStatusEnums value : values()) {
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
