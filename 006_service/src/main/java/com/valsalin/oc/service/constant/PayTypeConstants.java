package com.valsalin.oc.service.constant;

/**
 * Boxed pay type codes, 1 online and 2 offline, so compare them with equals.
 */
public class PayTypeConstants {

    /**
     * 在线支付
     */
    public static final Integer ONLINE_PAY = 1;

    public static final Integer OFFLINE = 2;

}
