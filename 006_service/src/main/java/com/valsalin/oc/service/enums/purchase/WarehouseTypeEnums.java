/*
 * Maps physical warehouse types to string codes "1" and "2" with labels.
 */
package com.valsalin.oc.service.enums.purchase;

/**
 * 实体仓类型
 */
public enum WarehouseTypeEnums {
    COMMON("1", "普通仓"),
    JD("2", "京东仓");

    private final String code;
    private final String desc;

    WarehouseTypeEnums(String code, String desc) {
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
