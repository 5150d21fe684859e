/*
 * Returns a 64-bit, time-ordered id from Hutool's shared snowflake generator.
 */
package com.valsalin.oc.service.util;

import cn.hutool.core.util.IdUtil;

/**
 * 雪花算法ID
 */
public final class SnowFlakeUtil {

    private SnowFlakeUtil() {
    }

    public static long getId() {
        return IdUtil.getSnowflakeNextId();
    }
}
