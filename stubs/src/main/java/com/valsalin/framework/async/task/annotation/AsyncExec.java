// Stand-in for the maker's framework annotation (the framework can't be had): the annotated bean method runs on a background thread (see AsyncExecAspect).
package com.valsalin.framework.async.task.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AsyncExec {

    String value() default "";

    String type() default "";

    int timeOut() default 0;
}
