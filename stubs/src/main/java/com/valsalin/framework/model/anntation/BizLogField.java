// Stand-in for the maker's framework annotation (the framework can't be had): a field of a change-logged entity.
package com.valsalin.framework.model.anntation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BizLogField {

    boolean isExclude() default false;
}
