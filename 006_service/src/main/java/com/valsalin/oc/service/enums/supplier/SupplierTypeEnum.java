/*
 * Holds the supplier type as one constant, string code "1", labelled enterprise.
 */
package com.valsalin.oc.service.enums.supplier;

/**
 * 供应商类型
 */
public enum SupplierTypeEnum {
    ENTERPRISE("1", "企业");

    private final String code;
    private final String desc;

    SupplierTypeEnum(String code, String desc) {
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
