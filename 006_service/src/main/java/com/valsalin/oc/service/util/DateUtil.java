/*
 * Date formatting, parsing and arithmetic on java.util.Date. Formatting and parsing default to the
 * pattern "yyyy-MM-dd HH:mm:ss". Null or blank input gives null. The add methods shift a date
 * through Calendar in the default time zone.
 */
package com.valsalin.oc.service.util;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static String dateToDateString(Date date) {
        return dateToDateString(date, DEFAULT_PATTERN);
    }

    public static String dateToDateString(Date date, String pattern) {
        // A new SimpleDateFormat is built on each call, because that class keeps mutable state and
        // must not be shared between threads.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String getFormatDateStr(Date date, String pattern) {
        return dateToDateString(date, pattern);
    }

    /**
     * 按格式截断日期，如 yyyy-MM-dd HH:mm:ss 去掉毫秒
     */
    public static Date getFormatDate(Date date, String pattern) {
        // Formats and then reparses, so fields the pattern omits are dropped: with "yyyy-MM-dd"
        // the time becomes midnight, and a null date gives null.
        return getDate(dateToDateString(date, pattern), pattern);
    }

    public static Date getDate(String dateStr) {
        return getDate(dateStr, DEFAULT_PATTERN);
    }

    public static Date getDate(String dateStr, String pattern) {
        // Blank or null text gives null instead of an error; other text is trimmed before parsing.
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        try {
            // Parsing is lenient by default, so an out-of-range month rolls into the next year,
            // and text after a full match is ignored.
            return new SimpleDateFormat(pattern).parse(dateStr.trim());
        } catch (ParseException e) {
            // Parse failures become unchecked, with the bad input in the message.
            throw new IllegalArgumentException("日期格式错误：" + dateStr, e);
        }
    }

    /**
     * 指定时间之后 minute 分钟的时间
     */
    public static Date getInternalDateByMinute(Date date, int minute) {
        return addDateMinut(date, minute);
    }

    /**
     * A null date throws in Calendar.setTime; a negative minute count moves back in time, and 90
     * carries over into the next hour.
     */
    public static Date addDateMinut(Date date, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    /**
     * 当前时间按 Calendar 字段加减
     */
    public static Date addDate(int field, int amount) {
        // Starts from the current time, e.g. addDate(Calendar.DAY_OF_MONTH, -1) gives the same
        // clock time one day earlier.
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
