// Stand-in for the maker's sg service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.sg.basic.model.common;

public enum SourceBillTypeEnum {
    SALE(1),
    SALE_RETURN(2),
    PURCHASE(3),
    PURCHASE_RETURN(4);

    private final Integer code;
    SourceBillTypeEnum(Integer code) {
        this.code = code;
    }
    public Integer getCode() { return code; }
}
