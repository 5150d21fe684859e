// Stand-in for the maker's framework enum (the framework can't be had): comparison of a search condition.
package com.valsalin.framework.model.search;

public enum SearchType {
    EQUALS, LIKE, GT, GE, LT, LE, IN
}
