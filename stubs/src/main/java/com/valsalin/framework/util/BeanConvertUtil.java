// Stand-in for the maker's framework class (the framework can't be had): bean property copying (Spring BeanUtils; a null is not copied into a primitive).
package com.valsalin.framework.util;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BeanConvertUtil {

    private BeanConvertUtil() {
    }

    public static void copyProperties(Object source, Object target) {
        if (source != null && target != null) {
            List<String> nullIntoPrimitive = new ArrayList<>();
            for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(target.getClass())) {
                PropertyDescriptor from = BeanUtils.getPropertyDescriptor(source.getClass(), pd.getName());
                if (pd.getPropertyType() != null && pd.getPropertyType().isPrimitive() && from != null && from.getReadMethod() != null
                        && ReflectionUtils.invokeMethod(from.getReadMethod(), source) == null) {
                    nullIntoPrimitive.add(pd.getName());
                }
            }
            BeanUtils.copyProperties(source, target, nullIntoPrimitive.toArray(new String[0]));
        }
    }

    public static <T> List<T> convertList(List<?> sources, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (sources != null) {
            for (Object source : sources) {
                T target = BeanUtils.instantiateClass(type);
                copyProperties(source, target);
                result.add(target);
            }
        }
        return result;
    }

    /** Readable properties of a bean as name -> String.valueOf(value) (null stays null). */
    public static Map<String, String> objectConvertMap(Object source) {
        Map<String, String> map = new LinkedHashMap<>();
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(source.getClass())) {
            if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
                Object value = ReflectionUtils.invokeMethod(pd.getReadMethod(), source);
                map.put(pd.getName(), value == null ? null : String.valueOf(value));
            }
        }
        return map;
    }
}
