package com.valsalin.oc.service.constant;

/**
 * 退款付款类型
 */

public class RefundPaymentTypeConstants {
    /**
     * 退货
     */
    public static final Integer RETURN = 1;
    /**
     * 退款
     */
    public static final Integer REFUND = 2;
}
