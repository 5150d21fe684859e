// Stand-in for the maker's framework class (the framework can't be had): null-safe BigDecimal arithmetic; null counts as zero,
// and a division by zero (or null) gives zero.
package com.valsalin.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BigDecimalUtil {

    private static final int DEFAULT_SCALE = 10;

    private BigDecimalUtil() {
    }

    private static BigDecimal v(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        return v(a).subtract(v(b));
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return v(a).multiply(v(b));
    }

    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        return divide(a, b, DEFAULT_SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal divide(BigDecimal a, BigDecimal b, int scale, RoundingMode mode) {
        return isZero(b) ? BigDecimal.ZERO : v(a).divide(b, scale, mode);
    }

    public static boolean equals(BigDecimal a, BigDecimal b) {
        return v(a).compareTo(v(b)) == 0;
    }

    public static boolean isZero(BigDecimal value) {
        return v(value).signum() == 0;
    }

    public static boolean isNotZero(BigDecimal value) {
        return !isZero(value);
    }

    /** Two decimals, half up, as money is shown to users. */
    public static BigDecimal setFrontValueScale(BigDecimal value) {
        return v(value).setScale(2, RoundingMode.HALF_UP);
    }
}
