/*
 * Splits text fields of a parameter object into lists, using reflection. For each name in
 * columnList, it finds the declared field with that name and reads its value through get<Name>().
 * Non-empty values go to setField, which calls set<Name>List with the pieces and set<Name>Union
 * with a Boolean that depends on whether the text has line breaks. Failures are logged at debug
 * level and the column is skipped. The object is changed in place.
 */
package com.valsalin.oc.service.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessingFieldsUtil {
    private static final Logger log = LoggerFactory.getLogger(ProcessingFieldsUtil.class);

    /**
    * @description: 转换参数,字段[a,b,c]拆分后设置到aList/bList/cList,并设置aUnion/bUnion/cUnion
            条件1：字段有值；条件2：校验字段是否在列表內,columnList
    * @param object  入参
    * @param columnList  参数转换字段
    * @return void
    */
    public static void convertParameter(Object object,  List<String> columnList) {
        // Returns at once for null. Any other non-container object is not empty for this check.
        if (ObjectUtils.isEmpty(object)) {
            return;
        }
        Field[] declaredFields = object.getClass().getDeclaredFields();
        // The inner loop stops after the first field whose name matches, whether or not the
        // conversion worked.
        for (String column : columnList) {
            for (Field declaredField : declaredFields) {
                String name = declaredField.getName();
                if (StringUtils.equals(name,column)){
                    try {
                        String getConvertName = firstWordCapital(name);
                        Method getMethod = object.getClass().getMethod("get" + getConvertName);
                        Object invoke = getMethod.invoke(object);
                        // An empty value is skipped, but a whitespace-only string still reaches
                        // setField.
                        if (ObjectUtils.isNotEmpty(invoke)){
                            setField(invoke.toString(), getConvertName, object);
                        }
                        break;
                    } catch (Exception e) {
                        log.debug("查询字段处理异常:{}",e.getMessage());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Both setters are looked up before anything is set. If either is missing, the exception
     * leaves the object unchanged.
     */
    private static void setField(String invoke, String getConvertName, Object object) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        //如果有换行,是并集 否则是交集
        String[] linefeed = invoke.split("\\n");
        Method setUnion = object.getClass().getMethod("set" + getConvertName + "Union", Boolean.class);
        Method setMethodList = object.getClass().getMethod("set" + getConvertName + "List", List.class);
        // Multi-line input sets Union=false; the pieces are trimmed and empty lines are dropped:
        // "a\n\nb" gives ["a", "b"].
        if (linefeed.length>1){
            setMethodList.invoke(object,Arrays.stream(linefeed).map(String::trim).filter(StringUtils::isNotEmpty).collect(Collectors.toList()));
            setUnion.invoke(object,false);
        }else {
            //分割空字符串
            String[] blank = invoke.split("\\s+");
            //如果分割后的空字符串大于0 设置true 为交集
            if (blank.length>0){
                setMethodList.invoke(object,Arrays.asList(blank));
                setUnion.invoke(object,true);
            }
        }
    }

    /*
     *  首字母转大写
     */
    private static String firstWordCapital(String word){
        // A blank name gives "", which would produce method names such as "get".
        if(StringUtils.isBlank(word)){
            return "";
        }
        //使用substring()方法截取单词中的第一个字母，使用toUpperCase()方法将其转换成大写
        String first = word.substring(0, 1);
        //使用substring()方法截取单词中除首字母以外的所有字母，即使用第二个重载的substring()的方法
        String tail = word.substring(1);
        //使用字符串的" + "操作，将大写的首字母与剩下的字母连接在一起
        return first.toUpperCase() + tail ;
    }

}
