/*
 * Maps offline payment methods to integer codes 1 to 7 and labels, with lookups in both
 * directions.
 */
package com.valsalin.oc.service.enums;

/**
 * 线下支付方式
 */
public enum OfflineTypeEnum {
    WX_PAY(1, "微信支付"),
    ZFB_PAY(2, "支付宝支付"),
    OFFLINE(3, "银行卡"),
    PAYMENT_OF_DEDUCTION(4, "挂账抵扣"),
    YUN_SHAN_FU(5, "云闪付"),
    SHU_ZI_RMB(6, "数字人民币"),
    SAP_PAY(7, "SAP支付");

    private final Integer code;
    private final String desc;

    OfflineTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Scans the constants in order and compares with equals, so a null or unknown code returns
     * null instead of throwing.
     */
    public static String getDescByCode(Integer code) {
        for (OfflineTypeEnum value : values()) {
            if (value.getCode().equals(code)) {
                return value.getDesc();
            }
        }
        return null;
    }

    /**
     * Needs an exact label match, e.g. "银行卡" gives 3; any other text, including null, gives null.
     */
    public static Integer getCodeByDesc(String desc) {
        for (OfflineTypeEnum value : values()) {
            if (value.getDesc().equals(desc)) {
                return value.getCode();
            }
        }
        return null;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
