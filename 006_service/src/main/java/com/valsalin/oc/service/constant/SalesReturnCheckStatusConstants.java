package com.valsalin.oc.service.constant;

/**
 * 审核状态
 */
public class SalesReturnCheckStatusConstants {
    /**
     * 未审核
     */
    public static final Integer UNCHECK = 1;

    /**
     * 审核中
     */
    public static final Integer CHECKING = 2;

    /**
     * 驳回
     */
    public static final Integer REJECT = 3;

    /**
     * 已审核
     */
    public static final Integer CHECKED = 4;

    /**
     * 已取消
     */
    public static final Integer CANCELED = 5;

    /**
     * 无需审核
     */
    public static final Integer NO_NEED = 6;


}
