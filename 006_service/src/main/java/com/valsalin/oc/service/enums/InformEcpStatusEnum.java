/*
 * Tracks whether a record has been pushed to ECP, with integer codes 1 (not pushed) to 5 (no push
 * needed).
 */
package com.valsalin.oc.service.enums;

/**
 * 是否通知ecp状态 (isInformEcp)
 */
public enum InformEcpStatusEnum {
    NOT_PUSH(1, "未推送"),
    PUSH_ING(2, "推送中"),
    FAILED_PUSH(3, "推送失败"),
    HAS_PUSH(4, "已推送"),
    NO_NEED_PUSH(5, "无需推送");

    private String desc;
    private Integer code;

    InformEcpStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Takes a code, not a description, and compares Integer values by equals, so a null or
     * unmatched code yields null.
     */
    public static String getCodeByDesc(Integer code) {
        for (InformEcpStatusEnum value : values()) {
            if (value.getCode().equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }
}
