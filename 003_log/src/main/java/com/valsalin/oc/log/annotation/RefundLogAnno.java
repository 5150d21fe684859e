/*
 * Runtime method annotation carrying a log title and a required business type; unlike OrderLogAnno
 * it has no idName and no bizType default.
 */
package com.valsalin.oc.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 退款单日志注解作用于标注方法的添加，判断逻辑的
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RefundLogAnno {

    String value();

    String bizType();
}
