/*
 * Maps each order status in the distribution order flow to a numeric code and a display label, and
 * offers two static helpers that start from such a code: one tests it against an allowed subset of
 * statuses, the other turns it back into its label.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

import java.util.List;

/**
 * 定义中分销订单流程中的订单状态
 */
public enum OrderStatusEnum {

    READY_TO_COMMIT(  1, "待提交"   ),
    READY_TO_AUDIT(  2, "待确认"   ),
    READY_TO_PAY( 3,"待支付"),
    READY_TO_DELIVERY(  4, "待发货"   ),
    PART_DELIVERY(  5, "部分发货"   ),
    ALREADY_DELIVERYED(  6, "已发货"   ),
    COMOLETED(  7, "已完成" ),
    CANCLE( 8,"已取消"),
    INVALID(99,"已失效");

    private Integer status;

    private String desc;

    private OrderStatusEnum(Integer status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * 判断订单状态有效性
     * @param validStatusList
     * @param toCheckStatusCode
     * @return
     */
    public static boolean checkValidStatus(List<OrderStatusEnum> validStatusList,Integer toCheckStatusCode){
        // Returns true as soon as the code equals the code of any listed status. An empty list
        // gives false. A null code throws once the list has an entry, because equals is called on
        // the code.
        for(OrderStatusEnum validStatus : validStatusList){
            if(toCheckStatusCode.equals(validStatus.getStatus())){
                return true;
            }
        }
        return false;
    }

    public static String getDescByValue(@NotNull Integer value) {
        for (OrderStatusEnum orderStatusEnum : OrderStatusEnum.values()) {
            // A code with no constant, such as 50, returns null. A null value also returns null,
            // because Integer.equals(null) is false.
            if (orderStatusEnum.status.equals(value)) {
                return orderStatusEnum.desc;
            }
        }
        return null;
    }
}
