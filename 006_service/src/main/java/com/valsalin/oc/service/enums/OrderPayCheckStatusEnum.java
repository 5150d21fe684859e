/*
 * Maps integer payment-review codes to constants and labels. Helpers test membership in an allowed
 * list, find the constant for a code, and fetch a label.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

import java.util.List;

/**
 * 支付审核状态：1待支付;2待支付财审; 3支付审核驳回，4已支付，5月结已财审，6待提审，8已取消，99已失效
 */
public enum OrderPayCheckStatusEnum {
    /**
     * Declaration order differs from code order (code 6 sits second), so ordinal() and values()
     * order do not follow the status code. Every lookup below goes by status.
     */
    READY_TO_PAY(1, "待支付"),
    READY_TO_AUDIT(6, "待提审"),
    ORDER_TO_PAY_REVIEW(2, "待支付财审"),
    AUDIT_REJECTION(3, "支付审核驳回"),
    PAID(4, "已支付"),
    MONTH_SETTLE_FINANCE_CHECK_PASS(5, "月结已财审"),
    CANCEL(8, "已取消"),
    INVALID(99, "已失效");

    private Integer status;
    private String  desc;

    OrderPayCheckStatusEnum(Integer status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public Integer getStatus() {
        return this.status;
    }

    public static boolean checkValidStatus(List<OrderPayCheckStatusEnum> validStatusList, Integer toCheckStatusCode) {
        for (OrderPayCheckStatusEnum validStatus : validStatusList) {
            // The argument is the receiver here, so a null code throws NullPointerException and an
            // empty list returns false.
            if (toCheckStatusCode.equals(validStatus.getStatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null code throws NullPointerException and an unknown code such as 7 returns null. For
     * example, 6 returns READY_TO_AUDIT.
     */
    public static OrderPayCheckStatusEnum getStatus(Integer code) {
        for (OrderPayCheckStatusEnum status : OrderPayCheckStatusEnum.values()) {
            if (code.equals(status.getStatus())) {
                return status;
            }
        }

        return null;
    }

    public static String getDescByValue(@NotNull Integer value) {
        for (OrderPayCheckStatusEnum checkStatusEnum : OrderPayCheckStatusEnum.values()) {
            // Unlike getStatus, this returns null for a null value, because the constant's status
            // is the receiver of equals.
            if (checkStatusEnum.status.equals(value)) {
                return checkStatusEnum.desc;
            }
        }
        return null;
    }
}
