/*
 * Builds and runs one aggregate query that sums every field of an entity class marked with
 * SummaryField, and returns the totals as a JSON object keyed by field name. getSumField reads the
 * fields by reflection and turns each marked field into an IFNULL(SUM(column)) expression with an
 * alias. It takes the table name from the class's TableName annotation and passes the SQL and the
 * caller's wrapper to OcBaseService.execSql, so the wrapper's conditions limit which rows are
 * summed.
 */
package com.valsalin.oc.dao.common;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valsalin.oc.dao.repository.base.OcBaseService;
import com.valsalin.oc.model.entity.SummaryField;

import jakarta.annotation.Resource;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class OcPageSumService {

    @Resource
    private OcBaseService ocBaseService;

    /**
     * 获取需要展示合计的数据，获取到所有标有注解的字段并执行合计
     */
    public JSONObject getSumField(LambdaQueryWrapper wrapper, Class c) {
        // getDeclaredFields returns only the class's own fields, so marked fields inherited from a
        // superclass are not summed.
        Field[] fields = c.getDeclaredFields();
        List<String> sumList = new ArrayList<>();
        for (Field field : fields) {
            //判断是否有SummaryField注解
            boolean annotationPresent = field.isAnnotationPresent(SummaryField.class);
            log.info("getSumFieldJSON:{}", JSONObject.toJSONString(field));
            if (annotationPresent) {
                TableField methodAnnotation = field.getAnnotation(TableField.class);
                SummaryField annotation = field.getAnnotation(SummaryField.class);
                String prefixStr = "IFNULL(SUM(";
                if (annotation.isFormat()) {
                    prefixStr = "IFNULL(FORMAT(SUM(";
                }
                String suffix;
//                金额类型 且不含有 qty的才进行保留两位数
                if (field.getType().equals(BigDecimal.class) && !field.getName().toLowerCase().contains("qty")) {
                    // Take a BigDecimal field named amount with no TableField: with isFormat true
                    // it becomes IFNULL(FORMAT(SUM(AMOUNT),2),0) as amount, and with isFormat
                    // false it becomes IFNULL(SUM(AMOUNT),0) as amount.
                    suffix = "),0) as ";
                    if (annotation.isFormat()) suffix = "),2),0) as ";
                } else {
                    suffix = "),0) as ";
                    // Fields that are not BigDecimal, or whose name contains qty, are formatted
                    // with 0 decimal places when isFormat is set.
                    if (annotation.isFormat()) suffix = "),0),0) as ";
                }
                if (methodAnnotation != null) {
                    // A TableField value takes precedence over the derived column name. The alias
                    // is always the Java field name, so the keys in the result match the entity's
                    // field names.
                    sumList.add(prefixStr + methodAnnotation.value() + suffix + field.getName());
                } else {
                    sumList.add(prefixStr + humpToUnderline(field.getName()) + suffix + field.getName());
                }
            }
        }
        // The class must carry TableName, or the next line fails on a null annotation. At least
        // one marked field is also needed, or the select list is empty.
        TableName methodAnnotation = (TableName) c.getAnnotation(TableName.class);
        String sql = "select " + StringUtils.join(sumList, ",") + " from " + methodAnnotation.value();
        log.info("getSumFieldSql:{}", sql);
        return ocBaseService.execSql(sql, wrapper);
    }

    /**
     * Uppercases every character and puts an underscore before each later character that equals
     * its uppercase form and is not a digit. For example, orderQty becomes ORDER_QTY, and an
     * underscore in the name also gets an extra underscore before it. A null or empty name gives
     * an empty string.
     */
    private static String humpToUnderline(String name) {
        StringBuilder result = new StringBuilder();
        if (name != null && name.length() > 0) {
            result.append(name.substring(0, 1).toUpperCase());
            for (int i = 1; i < name.length(); i++) {
                String s = name.substring(i, i + 1);
                if (s.equals(s.toUpperCase()) && !Character.isDigit(s.charAt(0))) {
                    result.append("_");
                }
                result.append(s.toUpperCase());
            }
        }
        return result.toString();
    }
}
