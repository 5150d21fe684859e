// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OfficialReceiptStatusEnum {
    UN_RECEIPT("0", "未收款"),
    RECEIPTED("1", "已收款");

    private final String code;
    private final String desc;
}
