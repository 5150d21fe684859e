// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.model.dto.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum InventoryShowTypeEnum {

    ONE("1", "显示有无"),
    TWO("2", "显示数量");

    private final String code;
    private final String desc;
}
