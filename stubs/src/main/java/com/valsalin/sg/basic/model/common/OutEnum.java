// Stand-in for the maker's sg service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.sg.basic.model.common;

public class OutEnum {
    public enum OutNoticeStatusEnum {
        BILL_STATUS_OUT_ALL(1),
        BILL_STATUS_OUT_PART(2),
        BILL_STATUS_OUT_PENDING(3);

        private final Integer code;
        OutNoticeStatusEnum(Integer code) {
            this.code = code;
        }
        public Integer getCode() { return code; }
    }
    public enum OutTypeEnum {
        RETAIL("RETAIL"),
        LARGE_GOODS("LARGE_GOODS");

        private final String value;
        OutTypeEnum(String value) {
            this.value = value;
        }
        public String getValue() { return value; }
    }
}
