package com.valsalin.oc.service.constant;

/**
 * @desc: 业务类型 0表头、1退款、2退货、3退货退款、4订单、5预售活动、7采购单
 */
public class BizLogTypeConstant {
    /**
     * 表头
     */
    public static final String FEIGN = "0";

    /**
     * 退款
     */
    public static final String REFUND = "1";

    /**
     * 退货
     */
    public static final String RETURN_GOOD = "2";

    /**
     * 退货退款
     */
    public static final String REFUND_RETURN_GOOD = "3";

    /**
     * 订单
     */
    public static final String ORDER = "4";

    /**
     * 预售活动
     */
    public static final String PURCHASE_PERIODS = "5";

    /**
     * 采购单
     */
    public static final String PURCHASE_ORDER = "7";
}
