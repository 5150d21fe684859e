/*
 * Maps address level codes "0" to "2" onto province, city and county levels, with a strict lookup
 * by code.
 */
package com.valsalin.oc.service.enums;

import lombok.Getter;

import java.util.Objects;
import java.util.stream.Stream;

@Getter
public enum AddressLevelEnums {
    PROVINCE("0", "省/自治区/直辖市"),
    CITY("1", "市级"),
    AREA("2", "县级");
    private String code;
    private String desc;

    AddressLevelEnums(final String code, final String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * A null code fails with NullPointerException, and an unknown code such as "3" throws
     * IllegalArgumentException rather than returning null.
     */
    public static AddressLevelEnums get(String code) {
        Objects.requireNonNull(code);
        return Stream.of(AddressLevelEnums.values()).filter(it -> it.code.equals(code))
                .findAny().orElseThrow(() -> new IllegalArgumentException("地址等级[" + code + "]不存在！"));
    }
}
