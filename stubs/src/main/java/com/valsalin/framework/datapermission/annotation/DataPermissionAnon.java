// Stand-in for the maker's framework annotation (the framework can't be had): row-level permission hints of a query; the stand-in adds no permission SQL.
package com.valsalin.framework.datapermission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataPermissionAnon {

    String[] dataPermissionCode() default {};

    boolean isCustomerPermission() default false;

    String customerColumn() default "";

    boolean isUnionCustomerPermission() default false;

    String[] unionPermissionCodes() default {};

    boolean isSalesManPermission() default false;

    String[] salesManColumn() default {};

    String[] tableAliasName() default {};

    boolean isSensitive() default false;
}
