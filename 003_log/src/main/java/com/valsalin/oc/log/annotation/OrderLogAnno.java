/*
 * Runtime method annotation that LogAspect intercepts: value becomes the log title, bizType picks
 * the business kind ("0" reads all three from the request), idName names the id field.
 */
package com.valsalin.oc.log.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 销售单日志注解作用于标注方法的添加，判断逻辑
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OrderLogAnno {

    String value();

    String bizType() default "4";

    String idName() default "";
}
