/*
 * Rounds and compares BigDecimal amounts. formatAmt rewrites in place, through public getters and
 * setters, each BigDecimal field of a bean or of each element of a List, by default to two
 * decimals with half-up rounding. The other methods are stateless helpers that compare values by
 * compareTo, round through String.format or setScale, format with thousands separators, or map
 * null to zero.
 */
package com.valsalin.oc.service.util;

import cn.hutool.core.util.NumberUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 金额格式化
 */
public class BigDecimalUtils {
    private static final Logger log = LoggerFactory.getLogger(BigDecimalUtils.class);

    private BigDecimalUtils() {
    }

    /**
     * 格式化一个List
     *
     * @param list
     */
    private static void formatAmtList(final Collection list) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (Object object : list) {
                formatAmt(object);
            }
        }
    }

    /**
     * 格式化金额 numberUtil
     * 采用4舍5入的方式，并保留两位小数
     *
     * @param obj
     */
    public static void formatAmt(Object obj) {
        formatAmt(obj, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 格式化金额
     *
     * @param obj
     * @param newScale     保留位小数位数
     * @param roundingMode 舍弃方式
     */
    public static void formatAmt(Object obj, int newScale, int roundingMode) {
        if (obj == null) {
            return;
        }
        try {
            if (obj instanceof List) {
                formatAmtList((List) obj);
            } else {
                Class clz = obj.getClass();
                // getDeclaredFields covers only fields declared by the runtime class itself, not
                // inherited ones.
                Field[] fields = clz.getDeclaredFields();
                for (Field field : fields) {
                    Type t = field.getGenericType();
                    // The type's string form is compared, so only fields declared exactly as
                    // BigDecimal match; subclass or type-variable fields are skipped.
                    if (t.toString().equals("class java.math.BigDecimal")) {
                        changValue(obj, field, newScale, roundingMode);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing public getter or setter, is logged and
            // rethrown as IllegalArgumentException; fields already processed keep their new scale.
            log.error("格式化金额异常", e);
            throw new IllegalArgumentException("格式化金额异常");
        }
    }

    /**
     * 设置字段数据
     *
     * @param obj
     * @param field
     * @param newScale
     * @param roundingMode
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     */
    private static void changValue(Object obj, Field field, int newScale, int roundingMode) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {

        String methodName = getMethodName(field.getName());
        // getMethod finds only public methods, so field amount needs a public getAmount() and
        // setAmount(BigDecimal).
        Method mGet = obj.getClass().getMethod("get" + methodName);
        BigDecimal val = (BigDecimal) mGet.invoke(obj);
        if (val != null) {
            // Example: 12.345 with scale 2 and half-up becomes 12.35; a null value is left
            // untouched.
            val = val.setScale(newScale, roundingMode);
            String setMethodName = "set" + methodName;
            Method mSet = obj.getClass().getMethod(setMethodName, BigDecimal.class);
            mSet.invoke(obj, val);
        }
    }


    private static String getMethodName(String fieldName) {
        // Shifts the first byte by the distance from 'a' to 'A', so it expects a lowercase ASCII
        // first letter: taxAmt becomes TaxAmt.
        byte[] items = fieldName.getBytes();
        items[0] = (byte) ((char) items[0] - 'a' + 'A');
        return new String(items);
    }

    /**
     * 判断num1是否绝对小于num2
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean lessThan(BigDecimal num1, BigDecimal num2) {
        // compareTo ignores scale, so 2.0 and 2.00 count as equal in this and the other
        // comparisons.
        return num1.compareTo(num2) == -1;
    }

    /**
     * 判断num1是否绝对小于或者等于num2
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean lessEqual(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == -1 || num1.compareTo(num2) == 0;
    }

    /**
     * 判断num1是否绝对大于num2
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean greaterThan(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == 1;
    }

    /**
     * 判断num1是否绝对大于或等于num2
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean greaterEqual(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == 1 || num1.compareTo(num2) == 0;
    }

    /**
     * 判断num1是否与num2相等
     *
     * @param num1
     * @param num2
     * @return
     */
    public static boolean equal(BigDecimal num1, BigDecimal num2) {
        return num1.compareTo(num2) == 0;
    }

    /**
     * 四舍五入，保留两位小数
     *
     * @param param
     * @return
     */
    public static BigDecimal getValue(BigDecimal param) {
        if (null != param) {
            // String.format rounds half-up on the exact value, so 1.005 becomes 1.01 and 2 becomes
            // 2.00.
            param = new BigDecimal(String.format("%.2f", param));
        }
        return param;
    }

    public static String getStrValue(BigDecimal param) {
        // Null maps to an empty string; otherwise the two-decimal value is printed, e.g. 3.1 gives
        // "3.10".
        if (null == param) return "";

        return getValue(param).toString();
    }

    /**
     * 四舍五入，指定保留位数
     *
     * @param param
     * @param f
     * @return
     */
    public static BigDecimal getValue(BigDecimal param, String f) {
        if (null != param) {
            // f is the number of decimals as text: "3" builds the pattern "%.3f", turning 1.23456
            // into 1.235.
            param = new BigDecimal(String.format("%." + f + "f", param));
        }
        return param;
    }

    /**
     * 格式化金额每三位以“,”分隔
     *
     * @param param
     * @return
     */
    public static String thousandsValue(BigDecimal param) {
        // Example: 1234567.891 is first rounded to 1234567.89 and then printed as "1,234,567.89".
        if (null != param) {
            // The ",##0.00" pattern shows two decimals, matching the "0.00" returned for a null input.
            return NumberUtil.decimalFormat(",##0.00", getValue(param));
        }
        return "0.00";
    }

    /**
     * 标准化金额，保留两位小数，每隔三位加“，”
     *
     * @param bigDecimal
     * @return
     */
    public static String format(BigDecimal bigDecimal) {
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12", while 1234.5 gives
        // "1,234.50".
        return new DecimalFormat("###,##0.00").format(bigDecimal);
    }

    /**
     * 根据不同货币 返回不同的小数位数
     *
     * @param bigDecimal
     * @param num        小数位数
     * @return java.math.BigDecimal
     */
    public static BigDecimal convert(BigDecimal bigDecimal, int num) {
        if (bigDecimal == null) {
            return null;
        }
        // Example: 2.345 with num 2 gives 2.35; null passes through as null.
        return bigDecimal.setScale(num, BigDecimal.ROUND_HALF_UP);
    }


    /**
     * 转换成精度为0的格式，直接舍去小数部分
     *
     * @param bigDecimal
     * @return java.math.BigDecimal
     */
    public static BigDecimal convertDown(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            return null;
        }
        // ROUND_DOWN truncates toward zero: 3.7 gives 3 and -3.7 gives -3.
        return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);
    }

    /**
     * 空转0
     *
     * @param bigDecimal
     * @return java.math.BigDecimal
     */
    public static BigDecimal nullToZero(BigDecimal bigDecimal) {
        return bigDecimal != null ? bigDecimal : BigDecimal.ZERO;

    }


}
