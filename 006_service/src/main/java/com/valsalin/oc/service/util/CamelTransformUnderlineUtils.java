/*
 * Builds export headers and row maps from bean fields, both keyed with the same underscore name.
 * getDTOColumns turns each @Excel field into a header whose colname is
 * StringUtil.changeFieldToColumnName of the field name. beanToMap uses that same conversion for
 * its keys, e.g. createTime becomes create_time, so each row's keys match the header colnames.
 */
package com.valsalin.oc.service.util;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.hutool.core.util.ReflectUtil;
import com.valsalin.framework.excel.model.ExcelHeadData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 驼峰与下划线转换：导出表头的列名与导出行的键一致（均为下划线形式）
 */
public final class CamelTransformUnderlineUtils {

    private CamelTransformUnderlineUtils() {
    }

    /**
     * 按 @Excel 注解生成导出表头
     */
    public static List<ExcelHeadData> getDTOColumns(Class<?> clazz) {
        List<ExcelHeadData> list = new ArrayList<>();
        for (Field field : ReflectUtil.getFields(clazz)) {
            Excel excel = field.getAnnotation(Excel.class);
            // Fields without @Excel get no column, even though beanToMap still emits them as keys.
            if (excel == null) {
                continue;
            }
            ExcelHeadData head = new ExcelHeadData();
            head.setColname(StringUtil.changeFieldToColumnName(field.getName()));
            head.setName(excel.name());
            // Every column is typed STRING whatever the field's Java type.
            head.setType("STRING");
            list.add(head);
        }
        return list;
    }

    /**
     * 对象转 Map，键为下划线形式的字段名
     */
    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A null bean yields an empty map, not null.
        if (bean == null) {
            return map;
        }
        for (Field field : ReflectUtil.getFields(bean.getClass())) {
            // Static fields such as serialVersionUID are skipped; the LinkedHashMap keeps the
            // order in which the fields were returned.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            map.put(StringUtil.changeFieldToColumnName(field.getName()), ReflectUtil.getFieldValue(bean, field));
        }
        return map;
    }
}
