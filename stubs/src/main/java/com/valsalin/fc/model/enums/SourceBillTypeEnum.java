// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SourceBillTypeEnum {
    REFUND("1", "退款"),
    RETURN_REFUND("2", "退货退款"),
    EXCHANGE("3", "换货"),
    REPLENISHMENT_GOODS("4", "补货"),
    RETURN_MONEY("5", "退款不退货"),
    ONLY_RETURN_MONEY("6", "仅退款");

    private final String code;
    private final String desc;
}
