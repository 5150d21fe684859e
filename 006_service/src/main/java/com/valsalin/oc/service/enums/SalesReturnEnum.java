/*
 * Groups two nested enums for sales returns: the review state and the refund state of a return.
 * Each pairs a numeric value with a label and has a static lookup from value to label. The outer
 * class holds no state and only serves as a namespace, so the enums are referenced as
 * SalesReturnEnum.CheckStatus and SalesReturnEnum.SalesRefundStatus.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

public class SalesReturnEnum {

    /**
     * Review states numbered 1 to 4 in declaration order, so each value equals its ordinal plus
     * one.
     */
    public enum CheckStatus{
        UNCHECKED(1, "未审核"),
        IN_REVIEW(2,"审核中"),
        REVIEW_REJECTED(3,"审核驳回"),
        CHECKED(4,"已审核");

        private final Integer value;
        private final String describe;

        CheckStatus(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public static String getDescribeByValue(@NotNull Integer value) {
            for (CheckStatus checkStatus : CheckStatus.values()) {
                // Null and out-of-range values such as 0 or 5 return null, because Integer.equals
                // never matches them.
                if (checkStatus.value.equals(value)) {
                    return checkStatus.describe;
                }
            }
            return null;
        }

        public Integer getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }
    }

    /**
     * Refund states of a return, numbered 1 to 8. These numbers differ from RefundStatusEnum for
     * similar states; for example, waiting for refund is 3 here but 5 there.
     */
    public enum SalesRefundStatus{
        UN_REFUND(1, "未退款"),
        CHECK_REFUND(2, "退款待审核"),
        TO_BE_REFUNDED(3, "待退款"),
        TO_BE_ON_ACCOUNT(4, "待挂账"),
        REFUNDED(5, "已退款"),
        ON_ACCOUNT(6,"已挂账"),
        REFUNDING(7, "退款中"),
        CANCELED(8, "已取消");

        private final Integer value;
        private final String describe;

        SalesRefundStatus(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public static String getDescribeByValue(@NotNull Integer value) {
            for (SalesRefundStatus refundStatus : SalesRefundStatus.values()) {
                // Returns null for a null value or for one outside 1 to 8.
                if (refundStatus.value.equals(value)) {
                    return refundStatus.describe;
                }
            }
            return null;
        }

        public Integer getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
