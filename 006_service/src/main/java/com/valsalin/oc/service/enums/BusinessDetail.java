package com.valsalin.oc.service.enums;

/**
 * 业务描述
 */
public class BusinessDetail {

    /**
     * 批发发货给物流通知
     */
    public static final String WHOLESALE_DELIVERY_LOGISTICS_NOTIFY = "ecp.scm.wholesale.send";

    /**
     * 零售(E端)发货给物流通知
     */
    public static final String RETAIL_DELIVERY_LOGISTICS_NOTIFY = "ecp.scm.b2corder.send";

    /**
     *批发订单推送
     */
    public static final String WHOLESALE_ORDER_PUSH = "ecp.scm.wholesale.orderpush";

    /**
     *取消订单推送
     */
    public static final String CANCEL_ORDER_PUSH = "ecp.scm.wholesale.cancelorder";

    /**
     *售后单推送
     */
    public static final String SALES_RETURN_PUSH =  "ecp.scm.wholesale.returnorderpush";

    /**
     *撤销售后单推送
     */
    public static final String CANCEL_SALES_RETURN_PUSH =  "ecp.scm.wholesale.cancelreturnorder";

    /**
     *售后审核结果推送
     */
    public static final String WHOLESALE_RETURNAUDIT =  "ecp.scm.wholesale.returnaudit";

}
