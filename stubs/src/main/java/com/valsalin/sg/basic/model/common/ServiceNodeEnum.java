// Stand-in for the maker's sg service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.sg.basic.model.common;

public enum ServiceNodeEnum {
    SALE_OUT_CREATE(1),
    SALE_OUT_CONFIRM(2),
    SALE_OUT_CANCEL(3),
    SALE_CANCEL(4),
    REF_SALE_OUT_CANCEL(5),
    REF_PUR_OUT_CREATE(6),
    PUR_IN_CANCEL(7),
    PUR_IN_CREATE(8),
    REF_PUR_OUT_CANCEL(9);

    private final Integer code;
    ServiceNodeEnum(Integer code) {
        this.code = code;
    }
    public Integer getCode() { return code; }
}
