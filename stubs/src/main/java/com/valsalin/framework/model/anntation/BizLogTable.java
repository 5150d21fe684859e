// Stand-in for the maker's framework annotation (the framework can't be had): the log table of a change-logged entity.
package com.valsalin.framework.model.anntation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BizLogTable {

    String logTableName() default "";

    String operateTableDesc() default "";
}
