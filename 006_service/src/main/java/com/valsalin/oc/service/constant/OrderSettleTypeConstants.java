/*
 * Boxed settlement type codes: 1 means payment first, 2 means account period.
 */
package com.valsalin.oc.service.constant;

public class OrderSettleTypeConstants {

    /**
     * 先款
     */
    public static final Integer CASH = 1;

    /**
     * 账期
     */
    public static final Integer MONTHLY = 2;
}
