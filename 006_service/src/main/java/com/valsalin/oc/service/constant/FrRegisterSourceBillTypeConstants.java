/*
 * Holds string codes "1" to "7" for source bill types: sale, return, return with refund, manual
 * amount, exchange, replenishment and refund. Compare them with equals, since they are strings.
 */
package com.valsalin.oc.service.constant;

public class FrRegisterSourceBillTypeConstants {
    /**
     * 销售订单
     */
    public static final String SALE = "1";
    /**
     * 退货
     */
    public static final String RETURN = "2";

    /**
     * 退货退款
     */
    public static final String RETURN_REFUND = "3";

    /**
     * 手工金额
     */
    public static final String HANDWORK = "4";

    /**
     * 换货单
     */
    public static final String EXCHANGE= "5";

    /**
     * 补货单
     */
    public static final String REPLENISHMENT_GOODS= "6";

    /**
     * 退款
     */
    public static final String RETURN_MONEY = "7";



}
