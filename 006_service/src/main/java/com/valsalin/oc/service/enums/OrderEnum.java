/*
 * Groups the order-related code tables as nested enums inside a holder class, each pairing a
 * stored code with a Chinese label. Most yes/no flags store "1" and "0" as strings, while
 * IsSpecialGift, OrderInfoType and Classify use numeric codes, so callers must compare with the
 * matching type. Only IsHistoryEnum, OrderInfoType, ShippingMethod and Classify offer a
 * code-to-label lookup; the rest expose getters only.
 */
package com.valsalin.oc.service.enums;

import jakarta.validation.constraints.NotNull;

/**
 * Has no fields or methods of its own. It only namespaces the nested enums, which are referenced
 * as OrderEnum.X.
 */
public class OrderEnum {

    /**
     * 是否历史订单
     */
    public enum IsHistoryEnum {
        /**
         * Values are strings, so a stored "1" matches YES but the integer 1 or a padded " 1" does
         * not.
         */
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsHistoryEnum(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        /**
         * Compares each constant's value with String.equals, so "1" returns 是 and "0" returns 否.
         * Null or any other string returns null rather than throwing, since the constant is the
         * receiver.
         */
        public static String getIsHistoryEnumDesc(@NotNull String value) {
            for(OrderEnum.IsHistoryEnum historyEnum : OrderEnum.IsHistoryEnum.values()){
                if (historyEnum.value.equals(value)) {
                    return historyEnum.desc;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }
    /**
     * 是否业务登记 0为否，1为是
     */
    public enum IsArRegister {
        /**
         * Uses the same "1"/"0" string encoding as IsHistoryEnum but has no lookup helper. Callers
         * read getValue() and compare strings themselves; IsArSave and IsArVerification below
         * follow the same pattern.
         */
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsArRegister(String value, String desc) {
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
     * 是否业务保存 0为否，1为是
     */
    public enum IsArSave {
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsArSave(String value, String desc) {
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
     * 是否业务核销 0为否，1为是
     */
    public enum IsArVerification {
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsArVerification(String value, String desc) {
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
     * 是否占用库存
     */
    public enum IsOccupyStore {
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsOccupyStore(String value, String desc) {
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
     * 是否特殊赠品
     */
    public enum IsSpecialGift {
        /**
         * Unlike the string flags around it, this one stores a primitive int. Comparisons
         * therefore use numbers, and a check against the string "1" will not match.
         */
        YES(1, "是"),
        NO(0, "否");

        private final int value;
        private final String desc;

        IsSpecialGift(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 是否开启正装赠送活动 0为否，1为是
     */
    public enum IsOpenFormalGift {
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsOpenFormalGift(String value, String desc) {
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
     * 订单类型（1正常销售；2.2C订单；3.内购；4样品支持：5市场推广;6为拆发货单；）
     */
    public enum OrderInfoType {
        /**
         * Codes run 1 to 9 contiguously in declaration order, so ordinal() happens to equal value
         * minus one. Lookups below still go by value.
         */
        NORMAL_SALE(1, "正常销售"),
        TWO_C_ORDER(2, "2C订单"),
        IAP(3, "内购"),
        SAMPLES_SUPPORT(4, "样品支持"),
        MARKETING(5, "市场推广"),
        EXCRETE_DISPATCH_BILL(6, "拆发货单"),
        WHOLESALE(7, "一件代发"),
        EXCHANGE_GOODS(8, "换货单"),
        REPLENISHMENT(9, "补货单");

        private final Integer value;
        private final String desc;

        OrderInfoType(Integer value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        /**
         * Uses Integer.equals with the constant's value as receiver, so 7 returns 一件代发 and 10 or
         * null returns null. The stored value cannot be null because every constant passes a
         * literal.
         */
        public static String getDescByValue(@NotNull Integer value) {
            for (OrderInfoType orderInfoType : OrderInfoType.values()) {
                if (orderInfoType.value.equals(value)) {
                    return orderInfoType.desc;
                }
            }
            return null;
        }

        public Integer getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 是否无痕发货（1无痕发货+指定发货人；2无痕发货；0无要求）
     */
    public enum IsSKinShipping {
        /**
         * Uses three string codes rather than a yes/no pair. YES ("1") adds a designated sender on
         * top of what SKIN_SHIP ("2") describes, and NO is "0".
         */
        YES("1", "无痕发货+指定发货人"),
        SKIN_SHIP("2", "无痕发货"),
        NO("0", "无要求");


        private final String value;
        private final String desc;

        IsSKinShipping(String value, String desc) {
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
     * 是否指仓库 0为否，1为是
     */
    public enum IsAppointWarehouse {
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsAppointWarehouse(String value, String desc) {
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
     * 是否拥有品牌支持 0为否，1为是
     */
    public enum IsBrandSupport {
        YES("1", "是"),
        NO("0", "否");

        private final String value;
        private final String desc;

        IsBrandSupport(String value, String desc) {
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
     * 发货方式：1物流  ，2自提
     * */
    public enum ShippingMethod{
        /**
         * Only "1" and "2" exist, so a "0" or empty code has no matching constant.
         */
        LOGISTICS("1", "物流"),
        TAKE_THEIR("2", "自提") ;

        private final String value;
        private final String desc;

        ShippingMethod(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        /**
         * Returns 物流 for "1" and 自提 for "2". Anything else, including null, returns null, because
         * the constant's value is the receiver of equals.
         */
        public static String getDescByValue(@NotNull String value) {
            for (ShippingMethod shippingMethod : ShippingMethod.values()) {
                if (shippingMethod.value.equals(value)) {
                    return shippingMethod.desc;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 分类：1.正装；2.中小样；3.打包价；4.组合；5.物料赠品
     */
    public enum Classify {
        /**
         * Numeric codes run 1 to 5; lookups go by value, not by ordinal.
         */
        FORMAL(1, "正装"),
        SAMPLE(2, "中小样"),
        BASE(3, "打包价"),
        GROUP(4, "组合"),
        MATERIAL(5, "物料赠品");

        private final Integer value;
        private final String desc;

        Classify(Integer value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        /**
         * Uses the same scan as OrderInfoType.getDescByValue. For example, 5 returns 物料赠品, while 0
         * or null returns null.
         */
        public static String getDescByValue(@NotNull Integer value) {
            for (Classify classify : Classify.values()) {
                if (classify.value.equals(value)) {
                    return classify.desc;
                }
            }
            return null;
        }

        public Integer getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

}
