// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.model.dto.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SkuSupplyPriceTypeEnums {

    FOUR("4", "不允许下单");

    private final String code;
    private final String desc;
}
