/*
 * Log kinds, each pairing a short code string with a readable description.
 */
package com.valsalin.oc.log.util;

/**
 * 日志类型
 */
public enum LogTypeEnum {
    /**
     * 正常日志
     */
    NORMAL("0", "正常日志"),
    /**
     * 错误日志
     */
    ERROR("9", "错误日志");

    /**
     * The value getType returns: "0" for NORMAL and "9" for ERROR.
     */
    private final String type;
    private final String description;

    public String getType() {
        return this.type;
    }

    public String getDescription() {
        return this.description;
    }

    LogTypeEnum(final String type, final String description) {
        this.type = type;
        this.description = description;
    }
}
