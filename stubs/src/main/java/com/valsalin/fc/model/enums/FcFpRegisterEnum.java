// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

public interface FcFpRegisterEnum {

    @Getter
    @AllArgsConstructor
    enum SettlementTypeEnum {
        CUSTOMER("1", "客户"),
        SUPPLIER("2", "供应商");

        private final String value;
        private final String desc;
    }
}
