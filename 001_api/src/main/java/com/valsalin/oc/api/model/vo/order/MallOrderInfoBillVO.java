/*
 * Carries the order-center list response: a list of order rows plus counts per order status.
 * Lombok's @Data generates the accessors, so the primitive long counts read 0 when unset, while
 * the Integer and Long fields read null.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.util.List;

/**
 * @Description 描述：小程序订单中心列表VO
 */
@Data
public class MallOrderInfoBillVO {

    List<OrderInfoBillVO> orderInfoBillVOList;

    /**
     * 全部
     */
    private long total;

    /**
     * 待提交
     */
    private long readyToCommit;

    /**
     * 待审核   没有
     */
    private Integer readyToAudit;

    /**
     * 待付款
     */
    private long readyToPay;

    /**
     * 待发货   没有
     */
    private long readyToDelivery;

    /**
     * 已发货
     */
    private long alreadyDelivery;

    /**
     * 已完结
     */
    private long finish;

    /**
     * 已取消   状态返回逻辑和中台一致，待提交、审核中返回待提交
     */
    private long cancel;

    /**
     * 已失效
     */
    private long invalid;

    /**
     * 待售后
     */
    private long afterSale;

    /**
     * 提交失败数量
     */
    private Long submitFailedCount;


    /**
     * 待付款会返回提示：请在保留库存时间内完成支付，不然会自动取消订单(如果剩余时间有天，展示天，有小时展示小时，分钟展示分钟，秒直接取消订单)
     */
    private long readyToPayHint;

    /**
     * 退货退款数量
     */
    private long refundAndReturnCount;

}
