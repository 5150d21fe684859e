/*
 * Holds an integer yes/no flag, 0 and 1, as boxed Integer codes with labels.
 */
package com.valsalin.oc.service.enums;

/**
 * 是否：0否 1是
 */
public enum WhetherEnum {
    NO(0, "否"),
    YES(1, "是");

    private final Integer code;
    private final String desc;

    WhetherEnum(Integer code, String desc) {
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
