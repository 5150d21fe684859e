/*
 * Numbers the call sites that query goods, such as freight calculation, order save, order import,
 * after-sale and the purchase list. Each value from 1 to 7 is paired with a label naming the
 * caller.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

/**
 * 商品查询来源
 */
public enum SkuQuerySourceEnum {

    ONE(1,"前端调用结算运费接口商品查询"),
    TWO(2,"订单保存（管理端/PC端/小程序端）"),
    THREE(3,"订单导入前置校验商品查询"),
    FOUR(4,"订单导入组合商品查询"),
    FIVE(5,"售后单商品查询"),
    SIX(6,"一键加入进货单商品查询"),
    SEVEN(7,"我的进货单/去下单商品查询");


    private final Integer value;
    private final String describe;

    SkuQuerySourceEnum(Integer value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public static String getDescribeByValue(@NotNull Integer value) {
        for (SkuQuerySourceEnum sourceEnum : SkuQuerySourceEnum.values()) {
            // Returns the label for a value. Null, or a value outside 1 to 7, returns null.
            // getDesc reads the same label field.
            if (sourceEnum.value.equals(value)) {
                return sourceEnum.describe;
            }
        }
        return null;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return describe;
    }
}
