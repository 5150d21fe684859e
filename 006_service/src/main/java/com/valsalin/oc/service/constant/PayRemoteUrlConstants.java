/*
 * Relative paths to start a payment and to query a payment.
 */
package com.valsalin.oc.service.constant;

public interface PayRemoteUrlConstants {

    /**
     * 订单支付
     */
    String PAY_URL = "/yf/pay";

    /**
     * 查询订单支付
     */
    String PAY_QUERY_URL = "/yf/pay/query";
}
