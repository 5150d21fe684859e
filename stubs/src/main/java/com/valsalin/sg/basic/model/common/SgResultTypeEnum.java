// Stand-in for the maker's sg service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.sg.basic.model.common;

public enum SgResultTypeEnum {
    OUT_RESULT
}
