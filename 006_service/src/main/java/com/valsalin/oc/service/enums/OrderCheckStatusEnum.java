/*
 * Maps integer order-confirmation codes to enum constants and Chinese labels. Static helpers test
 * a code against an allowed set, find the constant for a code, or fetch a code's label.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

import java.util.List;

/**
 * 订单确认状态（1未确认；2待确认；3审批中；4审批驳回；5已确认；8已取消；99已失效）
 */
public enum OrderCheckStatusEnum {

    ORDER_UN_CONFIRM(1, "未确认"),
    ORDER_READY_TO_CONFIRM(2, "待确认"),
    ORDER_CONFIRMING(3, "审批中"),
    ORDER_CONFIRM_REFUSE(4, "审批驳回"),
    ORDER_CONFIRMED(5, "已确认"),
    CANCLE(8, "已取消") ,
    ORDER_INVALID(99, "已失效");



    private Integer status;
    private String desc;

    OrderCheckStatusEnum(Integer status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public Integer getStatus() {
        return this.status;
    }

    /**
     * Returns true as soon as any listed status carries the given code, so an empty list gives
     * false. A null code throws NullPointerException, because equals is called on the argument.
     */
    public static boolean checkValidStatus(List<OrderCheckStatusEnum> validStatusList, Integer toCheckStatusCode){
        for(OrderCheckStatusEnum validStatus : validStatusList){
            if(toCheckStatusCode.equals(validStatus.getStatus())){
                return true;
            }
        }
        return false;
    }

    /**
     * Scans values() with Integer.equals, which compares numeric values. For example, 99 yields
     * ORDER_INVALID and 6 yields null.
     */
    public static OrderCheckStatusEnum getStatus(Integer code) {
        for (OrderCheckStatusEnum status : OrderCheckStatusEnum.values()) {
            if (code.equals(status.getStatus())) {
                return status;
            }
        }

        return null;
    }

    public static String getDescByValue(@NotNull Integer value) {
        for(OrderCheckStatusEnum orderStatusEnum : OrderCheckStatusEnum.values()){
            // The constant's own status is the receiver of equals, so a null value returns null
            // instead of throwing.
            if (orderStatusEnum.status.equals(value)) {
                return orderStatusEnum.desc;
            }
        }
        return null;
    }

}
