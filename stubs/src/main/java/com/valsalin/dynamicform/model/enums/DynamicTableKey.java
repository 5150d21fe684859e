// Stand-in for the maker's dynamicform service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.dynamicform.model.enums;

public enum DynamicTableKey {
    JSON_DATA("jsonData");

    private final String code;

    DynamicTableKey(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
