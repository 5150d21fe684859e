/*
 * Defines the code tables of compensation tasks: the task status (init, processing, success, fail)
 * and the bill type a task refers to. Both enums store a lowercase string value with a description
 * and share the same null-returning lookup.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

public class OcToFcCompensateTaskEnum {
    /**
     * 状态
     */
    public enum StatusEnum {
        INIT("init", "未传"), PROCESSING("processing", "传中"), SUCCESS("success", "传成功"), FAIL("fail", "传失败");
        private final String value;
        private final String desc;

        StatusEnum(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns the description for a status value; a null or unmatched value gives null.
         */
        public static String getStatusDesc(@NotNull String value) {

            for (StatusEnum statusEnum : values()) {
                if (statusEnum.value.equals(value)) {
                    return statusEnum.desc;
                }
            }
            return null;
        }
    }

    /**
     * 单据类型
     */
    public enum BillTypeEnum {
        PURCHASE("purchase", "采购订单"), PURCHASE_RETURN("purchase_return", "采购退货订单"), SALES_RETURN_REFUND("sales_return_refund", "退货退款");
        private final String value;
        private final String desc;

        BillTypeEnum(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Named like the status lookup but resolves bill type values, for example
         * "purchase_return" to its description; unknown values give null.
         */
        public static String getStatusDesc(@NotNull String value) {

            for (BillTypeEnum statusEnum : values()) {
                if (statusEnum.value.equals(value)) {
                    return statusEnum.desc;
                }
            }
            return null;
        }
    }
}
