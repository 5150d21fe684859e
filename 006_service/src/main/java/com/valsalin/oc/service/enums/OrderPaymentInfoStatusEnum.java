/*
 * Pairs payment-record status codes 1 to 7 with labels and provides a scan that turns a code into
 * its label.
 */
package com.valsalin.oc.service.enums;

/**
 * 支付状态
 */
public enum OrderPaymentInfoStatusEnum {
    PAYING(1, "支付中"),
    PAID(2, "已支付"),
    FAIL(3, "支付失败"),
    FAILURE(4, "已失效"),
    CLOSE(5, "已关闭"),
    REFUND(6, "已退款"),
    PAID_CLOSE(7, "已关闭且支付成功");


    private String desc;
    private Integer code;

    OrderPaymentInfoStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 根据编码获取描述
     */
    public static String getCodeByDesc(Integer code) {
        // Calls equals on each constant's code, so null returns null rather than throwing. For
        // example, 7 yields 已关闭且支付成功 and 8 yields null.
        for (OrderPaymentInfoStatusEnum value : OrderPaymentInfoStatusEnum.values()) {
            if (value.getCode().equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }

}
