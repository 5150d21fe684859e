// Stand-in for the maker's framework enum (the framework can't be had): when a business-number counter starts again.
package com.valsalin.framework.sequence.model;

public enum CycleType {
    DEFAULT, MONTH, YEAR
}
