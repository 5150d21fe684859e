// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

public interface FcApExpenseEnum {

    @Getter
    @AllArgsConstructor
    enum SourceBillEnum {
        PURCHASE("1", "采购入库"),
        PURCHASE_REFUND("2", "采购退货");

        private final String value;
        private final String desc;
    }

    @Getter
    @AllArgsConstructor
    enum SourceBillTypeEnum {
        PURCHASE_RETURN("1", "1", "采购退货"),
        PURCHASE_RETURN_REFUND("2", "2", "采购退款");

        private final String purchaseReturnOrderType;
        private final String value;
        private final String desc;

        public static String getSourceBillTypeValue(String purchaseReturnOrderType) {
            for (SourceBillTypeEnum e : values()) {
                if (e.purchaseReturnOrderType.equals(purchaseReturnOrderType)) {
                    return e.value;
                }
            }
            return null;
        }
    }
}
