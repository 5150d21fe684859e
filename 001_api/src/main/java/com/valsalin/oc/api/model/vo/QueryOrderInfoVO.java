/*
 * Bundles an order's basic query fields with its item list and its gift list for one order query
 * response.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

import java.util.List;

/**
 * 查询订单基本 VO
 */
@Data
public class QueryOrderInfoVO {

    /**
     * 查询订单基本字段
     */
    private QueryOrderVO queryOrderVO;

    private List<OrderItemsVO> orderInfoItemsVOList;

    private List<OrderGiftVO> orderInfoItemsGiftVOList;

}
