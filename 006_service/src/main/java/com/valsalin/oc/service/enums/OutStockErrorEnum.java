/*
 * Pairs each stock occupation error with a string code and a user-facing message.
 * getDescribeByValue turns such a code into the message.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

public enum OutStockErrorEnum {

    ERR_STOCK_FAIL("500","库存占用失败，请联系业务员处理！"),
    ERR_STOCK_LACK("501","库存不足"),
    ERR_STOCK_BUSY("502","发货操作中，请稍后重试！"),
    ERR_SERVER("999","服务器出小差...");

    private final String value;
    private final String describe;

    OutStockErrorEnum(String value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String getDescribeByValue(@NotNull String value) {
        for (OutStockErrorEnum errorEnum : values()) {
            if (errorEnum.value.equals(value)) {
                return errorEnum.describe;
            }
        }
        // Unmatched codes, including null, fall back to a generic unknown-error message rather
        // than null, so this method never returns null.
        return "未知异常！";
    }

    public String getValue() {
        return value;
    }

    public String getDescribe() {
        return describe;
    }
}
