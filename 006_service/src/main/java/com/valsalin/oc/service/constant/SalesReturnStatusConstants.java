package com.valsalin.oc.service.constant;

/**
 * 退货状态
 */
public class SalesReturnStatusConstants {
    /**
     * 退货未审核
     */
    public static final Integer RETURN_UNCHECK = 1;

    /**
     * 退货审核中
     */
    public static final Integer RETURN_CHECKING = 2;

    /**
     * 退货未入库
     */
    public static final Integer RETURN_NOT_WAREHOUSED = 3;

    /**
     * 退货入库中
     */
    public static final Integer RETURN_WAREHOUSING = 4;

    /**
     * 已退货
     */
    public static final Integer RETURNED = 5;

    /**
     * 已取消
     */
    public static final Integer RETURNED_CANCEL = 6;


}
