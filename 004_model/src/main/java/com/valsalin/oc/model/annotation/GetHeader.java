/*
 * Runtime-readable field marker giving a header name and a position; both default to empty and 0,
 * and smaller order values come first.
 */
package com.valsalin.oc.model.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface GetHeader {

    /**
     * 表头名称
     */
    String value() default "";

    /**
     * 数字越小，位置在越前
     */
    int order() default 0;
}
