// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SalesReturnTypeEnum {
    RETURN_GOODS("1", "退货退款"),
    EXCHANGE_GOODS("2", "换货退款"),
    REPLENISHMENT_GOODS("3", "补货"),
    RETURN_MONEY_NOT_RETURN_GOODS("4", "退款不退货"),
    RETURN_MONEY("5", "仅退款(未发货)"),
    REFUND_MONEY("6", "仅退款（发货后）");

    private final String type;
    private final String desc;

    public static SalesReturnTypeEnum getEnum(String type) {
        for (SalesReturnTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }
}
