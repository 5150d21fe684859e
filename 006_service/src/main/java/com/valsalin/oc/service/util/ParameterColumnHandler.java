/*
 * Turns search-style text fields of a parameter object into lists, using reflection. For each
 * field named in columnList, it reads the value through the getter and splits it into pieces. It
 * then sets the field's IsUnion flag from the separator it found and passes the pieces to the
 * field's List setter. The object is changed in place. It needs public get<Name>(),
 * set<Name>IsUnion(Integer) and set<Name>List(List) methods, where <Name> is the field name with
 * its first letter capitalised.
 */
package com.valsalin.oc.service.util;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.valsalin.oc.service.constant.IntersectionOrUnionConstant;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ParameterColumnHandler {

    /**
     * A null object returns at once. columnList must not be null, because forEach is called on it.
     */
    public static void convertParameter(Object object,  List<String> columnList) {
        if (ObjectUtil.isNull(object)) {
            return;
        }
        Class<?> clazz = object.getClass();
        List<Field> fieldList = Arrays.asList(clazz.getDeclaredFields());
        columnList.forEach(column -> fieldList.forEach(field -> {
            String fieldName = field.getName();
            // Names must match exactly, including case. Only fields declared on the object's own
            // class are looked at, not inherited ones.
            if (StringUtils.equals(fieldName,column)) {
                try {
                    String getterMethodName = getGetterMethodName(fieldName);
                    Method getMethod = clazz.getMethod(getterMethodName);
                    Object invoke = getMethod.invoke(object);
                    String getMethodValue = "";
                    if (ObjectUtil.isNotNull(invoke)) {
                        getMethodValue = getMethod.invoke(object).toString();
                    }
                    // A null or blank value leaves both the IsUnion flag and the list as they
                    // were.
                    if (StrUtil.isNotBlank(getMethodValue)) {
                        String setterMethodName = getSetterMethodName(fieldName);
                        Method setMethod = clazz.getMethod(setterMethodName+"IsUnion", Integer.class);
                        String[] split;
                        // Newline is checked first, then comma, then space. "a,b\nc" splits only
                        // on the newline into ["a,b", "c"] with UNION, while "a b" gives ["a",
                        // "b"] with INTERSECTION.
                        if (StringUtils.contains(getMethodValue,"\n")){
                            split = getMethodValue.split("\n");
                            setMethod.invoke(object, IntersectionOrUnionConstant.UNION);
                        }else if (StringUtils.contains(getMethodValue,",")){
                            split = getMethodValue.split(",");
                            setMethod.invoke(object, IntersectionOrUnionConstant.UNION);
                        }else {
                            split = getMethodValue.split(" ");
                            setMethod.invoke(object, IntersectionOrUnionConstant.INTERSECTION);
                        }
                        List<String> paramsList= new ArrayList<>(Arrays.asList(split));
                        // Blank pieces from repeated separators are dropped, so "a,,b" gives ["a",
                        // "b"].
                        List<String> params = paramsList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
                        // Each item is passed through trimAllSpace before reaching the list setter.
                        params = params.stream().map(item->StringUtil.trimAllSpace(item)).collect(Collectors.toList());
                        Method setListMethod = clazz.getMethod(setterMethodName+"List", List.class);
                        setListMethod.invoke(object,params);
                    }
                } catch (Exception e) {
                    // Any reflection failure is printed and ignored, so processing goes on with
                    // the other columns. The IsUnion setter runs before the List setter is looked
                    // up, so a missing List setter leaves only the flag changed.
                    e.printStackTrace();
                }
            }
        }));
    }

    private static String getGetterMethodName(String fieldName) {
        String getterMethodName = "get" + firstWordCapital(fieldName);
        return getterMethodName;
    }

    private static String getSetterMethodName(String fieldName) {
        String setterMethodName = "set" + firstWordCapital(fieldName);
        return setterMethodName;
    }

    /**
     * Only the first character is upper-cased, so "userName" becomes "UserName". The word must not
     * be empty.
     */
    private static String firstWordCapital(String word){
        //使用substring()方法截取单词中的第一个字母，使用toUpperCase()方法将其转换成大写
        String first = word.substring(0, 1);
        //使用substring()方法截取单词中除首字母以外的所有字母，即使用第二个重载的substring()的方法
        String tail = word.substring(1);
        //使用字符串的" + "操作，将大写的首字母与剩下的字母连接在一起
        return first.toUpperCase() + tail ;
    }

}
