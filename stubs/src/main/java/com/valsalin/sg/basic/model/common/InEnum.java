// Stand-in for the maker's sg service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.sg.basic.model.common;

public class InEnum {
    public enum InNoticeStatusEnum {
        BILL_STATUS_IN_PART(1),
        BILL_STATUS_IN_PENDING(2);

        private final Integer code;
        InNoticeStatusEnum(Integer code) {
            this.code = code;
        }
        public Integer getCode() { return code; }
    }
}
