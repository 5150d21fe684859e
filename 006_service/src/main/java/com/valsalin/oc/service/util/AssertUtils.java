/*
 * Static checks that turn a false condition into an IllegalArgumentException. throwMsg throws an
 * OrderException with a code, which is 500 unless one is given. There are also helpers for
 * stack-trace text and for stripping whitespace.
 */
package com.valsalin.oc.service.util;

import com.valsalin.oc.service.exception.OrderException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 断言工具：条件不满足时抛出 IllegalArgumentException，throwMsg 抛出带错误码的 OrderException
 */
public final class AssertUtils {

    private static final int DEFAULT_ERROR_CODE = 500;

    private AssertUtils() {
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Inverts the condition and reuses isTrue, so both throw the same exception type with the
     * given message.
     */
    public static void isFalse(boolean expression, String message) {
        isTrue(!expression, message);
    }

    public static void notNull(Object object, String message) {
        isTrue(object != null, message);
    }

    /**
     * Declared void but always throws, so a caller that must return a value after calling it still
     * needs its own return or throw.
     */
    public static void throwMsg(String message) {
        throwMsg(message, DEFAULT_ERROR_CODE);
    }

    public static void throwMsg(String message, int code) {
        throw new OrderException(code, message);
    }

    /**
     * 异常堆栈文本
     */
    public static String getExceptionMsg(Exception e) {
        // A null exception gives null rather than empty text.
        if (e == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        // The autoflushing PrintWriter writes the full trace, including causes, into the
        // StringWriter buffer.
        e.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }

    public static String trimAllSpace(String str) {
        // Delegates to StringUtil, which removes every whitespace character including the
        // full-width space.
        return StringUtil.trimAllSpace(str);
    }
}
