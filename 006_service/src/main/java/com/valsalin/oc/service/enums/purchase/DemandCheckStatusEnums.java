/*
 * Maps purchase demand review states to string codes "0" to "3" with labels.
 */
package com.valsalin.oc.service.enums.purchase;

/**
 * 采购需求审核状态
 */
public enum DemandCheckStatusEnums {
    UNCHECKED("0", "未审核"),
    IN_REVIEW("1", "审核中"),
    CHECKED("2", "已审核"),
    REVIEW_REJECTED("3", "审核驳回");

    private final String code;
    private final String desc;

    DemandCheckStatusEnums(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Compares the constant's code against the argument, so a null code returns null instead of
     * throwing; an unknown code such as "4" also gives null.
     */
    public static String getDescByCode(String code) {
        for (DemandCheckStatusEnums value : values()) {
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
