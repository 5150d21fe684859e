package com.valsalin.oc.model.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 汇总字段
 */
@Documented
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SummaryField {
    /**
     * 字段分类
     *
     * @return 类
     */
    String value() default "";

    /**
     * 是否格式化
     *
     * @return 默认false
     */
    boolean isFormat() default false;
}
