/*
 * Boxed payment type codes: 1 means refund, 2 means put on account.
 */
package com.valsalin.oc.service.constant;

public class PaymentTypeConstants {
    /**
     * 退款
     */
    public static final Integer REFUND = 1;
    /**
     * 挂账
     */
    public static final Integer ON_ACCOUNT = 2;
}
