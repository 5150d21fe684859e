/*
 * String codes for business log types, one per constant, matching the codes used by BizLogTypeEnum
 * plus "0" for request logs and "5" for purchase periods.
 */
package com.valsalin.oc.log.util;

public class BizLogTypeConstant {
    //请求日志
    public static final String FEIGN = "0";

    //退款
    public static final String REFUND = "1";

    //退货
    public static final String RETURN_GOOD = "2";

    //退货退款
    public static final String REFUND_RETURN_GOOD = "3";

    //批发单
    public static final String ORDER = "4";

    //购买周期
    public static final String PURCHASE_PERIODS = "5";

    //采购订单
    public static final String PURCHASE_ORDER = "7";

}
