package com.valsalin.oc.service.constant;

/**
 * 退款状态
 */
public class SalesReturnRefundStatusConstants {

    //====>>退款状态:1:未退款;2:审核退款中;3:待退款;4:待挂账;5:已退款;6:已挂账;7:退款中;8:已取消

    /**
     * 未退款
     */
    public static final Integer UNREFUND = 1;
    /**
     * 审核退款中
     */
    public static final Integer CHECK_REFUND = 2;
    /**
     * 待退款
     */
    public static final Integer TO_BE_REFUNDED = 3;
    /**
     * 待挂账
     */
    public static final Integer TO_BE_ON_ACCOUNT = 4;
    /**
     * 已退款
     */
    public static final Integer REFUNDED = 5;
    /**
     * 已挂账
     */
    public static final Integer ON_ACCOUNT = 6;
    /**
     * 退款中
     */
    public static final Integer REFUNDING = 7;
    /**
     * 已取消
     */
    public static final Integer CANCELED = 8;


}
