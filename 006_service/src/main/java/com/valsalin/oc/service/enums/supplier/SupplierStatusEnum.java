/*
 * Holds the supplier status as one constant, string code "0", labelled not enabled.
 */
package com.valsalin.oc.service.enums.supplier;

/**
 * 供应商状态
 */
public enum SupplierStatusEnum {
    NOT_ENABLED("0", "未启用");

    private final String code;
    private final String desc;

    SupplierStatusEnum(String code, String desc) {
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
