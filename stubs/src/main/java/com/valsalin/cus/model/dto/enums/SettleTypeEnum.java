// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.model.dto.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SettleTypeEnum {

    CASH_SETTLEMENT("1", "先款"),
    MONTHLY_SETTLEMENT("2", "账期");

    private final String code;
    private final String desc;
}
