/*
 * Two enums, each pairing a fixed Integer code with a description string; each constant's
 * constructor sets both values once, and getters only read them.
 */
package com.valsalin.oc.model;

public class OcCommonEnum {

    public enum PushStatusEnum {
        /**
         * Codes run 0 to 3 in declaration order, so NOT_PUSH is 0 and FAILED_PUSH is 3.
         */
        NOT_PUSH(0, "未推送"),
        PUSH_ING(1, "推送中"),
        HAS_PUSH(2, "已推送"),
        FAILED_PUSH(3, "推送失败");
        private final Integer code;
        private final String desc;

        public Integer getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        PushStatusEnum(final Integer code, final String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

    public enum BusinessTypeEnum {
        /**
         * Codes start at 1 here, unlike PushStatusEnum, which starts at 0.
         */
        REFUND_ORDER(1, "批发-退款单（发货前）"),
        SALES_RETURN(2, "批发-售后订单"),
        DF_REFUND_ORDER(3,  "代发-退款单（发货前）"),
        DF_SALES_RETURN(4, "代发-售后订单");

        private final Integer code;

        private final String desc;

        public Integer getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        BusinessTypeEnum(final Integer code, final String desc) {
            this.code = code;
            this.desc = desc;
        }
    }
}
