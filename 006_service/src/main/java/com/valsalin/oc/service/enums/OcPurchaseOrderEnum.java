/*
 * Groups the code tables of purchase orders as nested enums: order status, check status,
 * warehousing notice status, purchase confirmation, purchase type, order type and transaction
 * type. Each constant pairs a string code with a description. Four of the tables offer a static
 * lookup that scans values() and returns null when nothing matches. TransactionType instead falls
 * back to a blank entry, and PurchaseTypeEnum and OrderTypeEnum have no lookup at all. A static
 * helper returns the order type codes for extra gifts and joint promotion.
 */
package com.valsalin.oc.service.enums;

import com.google.common.collect.Lists;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.stream.Stream;

/**
 * 采购订单相关枚举
 */
public class OcPurchaseOrderEnum {

    /**
     * 状态枚举
     */
    public enum StatusEnum {
        //未完成
        STATUS_NO("1", "未完成"),
        STATUS_YES("2", "已完成");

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
         * Calls equals on the stored code, so a null argument does not fail and simply returns
         * null; for example, "2" gives the completed description and "3" gives null.
         */
        public static String getStatusDesc(@NotNull String value) {

            for(OcPurchaseOrderEnum.StatusEnum statusEnum : values()){
                if(statusEnum.value.equals(value)){
                    return statusEnum.desc;
                }
            }
            return null;
        }
    }

    /**
     * 审核状态枚举
     */
    public enum CheckStatusEnum {
        //未审核
        CHECK_STATUS_NO("1", "未审核"),
        CHECK_STATUS_YES("2", "已审核");

        private final String value;
        private final String desc;

        CheckStatusEnum(String value, String desc) {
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
         * Uses the same scan as the status lookup: "1" or "2" give a description, and any other
         * string or null gives null.
         */
        public static String getCheckStatusDesc(@NotNull String value) {

            for(OcPurchaseOrderEnum.CheckStatusEnum checkStatusEnum : values()){
                if(checkStatusEnum.value.equals(value)){
                    return checkStatusEnum.desc;
                }
            }
            return null;
        }
    }

    /**
     * 入库单通知状态枚举
     */
    public enum WarehousingNoticeStatusEnum {
        // 未通知
        WAREHOUSING_NOTICE_STATUS_NO("1", "未通知"),
        // 已通知
        WAREHOUSING_NOTICE_STATUS_YES("2", "已通知");

        private final String value;
        private final String desc;

        WarehousingNoticeStatusEnum(String value, String desc) {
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
         * Only "1" (not notified) and "2" (notified) match; every other code returns null.
         */
        public static String getWarehousingNoticeStatusDesc(@NotNull String value) {

            for(OcPurchaseOrderEnum.WarehousingNoticeStatusEnum warehousingNoticeStatusEnum : values()){
                if(warehousingNoticeStatusEnum.value.equals(value)){
                    return warehousingNoticeStatusEnum.desc;
                }
            }
            return null;
        }
    }

    /**
     * 采购确认状态
     */
    public enum ConfirmStatusEnum {
        //未确认
        CONFIRM_STATUS_NO("1", "未确认"),
        CONFIRM_STATUS_YES("2", "已确认");

        private final String value;
        private final String desc;

        ConfirmStatusEnum(String value, String desc) {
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
         * Resolves "1" or "2" to the unconfirmed or confirmed description; any other value returns
         * null.
         */
        public static String getConfirmStatusEnumDesc(@NotNull String value) {

            for(OcPurchaseOrderEnum.ConfirmStatusEnum confirmStatusEnum : values()){
                if(confirmStatusEnum.value.equals(value)){
                    return confirmStatusEnum.desc;
                }
            }
            return null;
        }
    }

    /**
     * 采购订单类型
     */
    public enum PurchaseTypeEnum {
        //采购订单
        PURCHASE("1", "采购订单"),
        /**
         * Unlike the enums above, this enum and OrderTypeEnum offer only getters and no lookup
         * method.
         */
        PURCHASE_RETURN("2", "采购退货单");

        private final String value;
        private final String desc;

        PurchaseTypeEnum(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 订单类型:1:正常采购，2：额外配赠，3:委外采购，4：借货入，5：还货入，6：采购返利，7：联合推广，8:退换货
     */
    public enum OrderTypeEnum {
        //正常采购
        NORMAL("1", "正常采购"),
        //额外配赠
        EXTRA("2", "额外配赠"),
        //委外采购
        OUTSOURCE("3", "委外采购"),
        //借货入
        ON_LOAN("4", "借货入"),
        //还货入
        REPAY("5", "还货入"),
        //采购返利
        REBATE("6", "采购返利"),
        //联合推广
        PROMOTION("7", "联合推广"),
        //退换货
        REFUND("8", "退换货");

        private final String value;
        private final String desc;

        OrderTypeEnum(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 交易方式,1:仅退货,2:退换货,3：借货出,4:还货出
     */
    public enum TransactionType {
        /**
         * A sentinel with code "-1" and an empty description, which the lookup below returns when
         * no code matches, so it never yields null.
         */
        NULL("-1", ""),
        //仅退货
        RETURN_ONLY("1", "仅退货"),
        //退换货
        RETURN_EXCHANGE("2", "退换货"),
        //借货出
        LENDING_OUT("3", "借货出"),
        //还货出
        REPAYMENT_OUT("4", "还货出");

        private final String code;
        private final String desc;

        TransactionType(final String code,
                        final String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Compares each stored code with the argument; a null or unknown code falls back to NULL,
         * so "5", for example, returns an empty string.
         */
        public static String getTransactionTypeDesc(String code) {

            return Stream.of(TransactionType.values()).filter(it -> it.code.equals(code))
                    .findAny().orElse(NULL).getDesc();
        }
    }

    /**
     * 获取额外配送和联合推广的订单类型
     */
    public static List<String> getExtraAndPromotion() {
        // Returns a new mutable list ["2", "7"], holding the EXTRA and PROMOTION codes, so adding
        // to it changes no shared state.
        return Lists.newArrayList(OrderTypeEnum.EXTRA.getValue(), OcPurchaseOrderEnum.OrderTypeEnum.PROMOTION.getValue());
    }

}
