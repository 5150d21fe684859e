// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ChargeOffStatusEnum {
    CHARGED_OFF("2", "已核销");

    private final String code;
    private final String desc;
}
