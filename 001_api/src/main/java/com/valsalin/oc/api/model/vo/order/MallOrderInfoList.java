package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

/**
 * @Description 描述： 小程序订单中心列表VO
 */
@Data
public class MallOrderInfoList {

    /**
     * 全部
     */
    private long total;

    /**
     * 待提交
     */
    private long readyToCommit;

    /**
     * 待付款
     */
    private long readyToPay;

    /**
     * 待发货（仓库对应已经审核）
     */
    private long readyToDelivery;

    /**
     * 已发货（仓库）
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

}
