/*
 * Tags order origin with Integer codes 1 to 4. They are declared out of numeric order, so
 * ordinal() differs from the code.
 */
package com.valsalin.oc.service.enums;

public enum OrderSourceEnum {
    SELF_SOURCE(2),
    MANUAL_SOURCE(1),
    SELF_SOURCE_BY_WX(3),
    SELF_SOURCE_BY_ZFB(4);
    private Integer status;

    OrderSourceEnum(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
