/*
 * Pairs payment platform codes, held as strings, with their labels.
 */
package com.valsalin.oc.service.enums;

public enum PlatformTypeEnum {
    ONE("1","自有支付"),
    TWO("2","通联支付"),
    THREE("3","SAP支付");
    private String desc;
    private String code;

    PlatformTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Takes a numeric code and returns the label. String.valueOf turns 3 into "3", which yields
     * THREE's label. A null code becomes "null", matches nothing and returns null.
     */
    public static String getCodeByDesc(Integer code) {
        for (PlatformTypeEnum value : PlatformTypeEnum.values()) {
            if (value.getCode().equals(String.valueOf(code))) {
                return value.getDesc();
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }
}
