/*
 * Numeric codes for where a return came from. The constants run from 4 down to 1, so read
 * getStatus rather than ordinal.
 */
package com.valsalin.oc.service.enums;

/**
 * 退货单来源
 */
public enum SalesReturnSourceEnum {

    ALI(4),
    PC(3),
    WX(2),
    HANDLER(1);

    private Integer status;

    SalesReturnSourceEnum(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
