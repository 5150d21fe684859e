/*
 * Groups three yes/no enums for the same meaning in different encodings. YesOrNoForIntEnum uses a
 * primitive int 1/0, YesOrNoLettersEnum uses "Y"/"N", and YesOrNoNumbersEnum uses the strings
 * "1"/"0". The caller picks the one that matches the type of the stored value. None of them has a
 * lookup from code back to constant.
 */
package com.valsalin.oc.service.enums;

/**
 * 是否枚举
 */
public class YesOrNoEnum {

    /**
     * 是否：1是 0否（int）
     */
    public enum YesOrNoForIntEnum {
        YES(1, "是"),
        NO(0, "否");

        /**
         * Primitive int, so getCode never returns null and can be compared with == against int
         * fields.
         */
        private final int code;
        private final String desc;

        YesOrNoForIntEnum(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 是否：Y是 N否
     */
    public enum YesOrNoLettersEnum {
        YES("Y", "是"),
        NO("N", "否");

        /**
         * String codes must be compared with equals; "y" in lower case matches neither constant.
         */
        private final String code;
        private final String desc;

        YesOrNoLettersEnum(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 是否："1"是 "0"否
     */
    public enum YesOrNoNumbersEnum {
        YES("1", "是"),
        NO("0", "否");

        /**
         * These are strings, so "1" here does not equal the Integer 1 from WhetherEnum.
         */
        private final String code;
        private final String desc;

        YesOrNoNumbersEnum(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
