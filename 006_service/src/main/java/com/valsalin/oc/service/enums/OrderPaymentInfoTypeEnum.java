/*
 * Pairs payment-method codes 1 to 6 with labels and offers a code-to-label scan.
 */
package com.valsalin.oc.service.enums;

/**
 * 支付方式
 */
public enum OrderPaymentInfoTypeEnum {
    WX_PAY(1, "微信支付"),
    ZFB_PAY(2, "支付宝支付"),
    OFFLINE(3, "银行卡"),
    BUYER_DEDUCTION(4, "挂账抵扣"),
    YUN_SHAN_FU(5, "云闪付"),
    SHU_ZI_RMB(6, "数字人民币");

    private String desc;
    private Integer code;

    OrderPaymentInfoTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * 根据编码获取描述
     */
    public static String getCodeByDesc(Integer code) {
        // Scans in declaration order. For example, 4 returns 挂账抵扣, while null or a code outside 1
        // to 6 returns null.
        for (OrderPaymentInfoTypeEnum value : OrderPaymentInfoTypeEnum.values()) {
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
