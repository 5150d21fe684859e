package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoItems;

import java.util.List;

/**
 * <p>
 * 子(订单商品表) 服务类
 * </p>
 *
 */
public interface OrderInfoItemsService extends IService<OrderInfoItems> {

    /**
     * 根据订单id查询订单商品
     *
     * @param orderInfoId
     * @return
     */
    List<OrderInfoItems> selectOrderInfoItemsByOrderId(Long orderInfoId);

    /**
     * 根据订单ids查询订单商品信息
     *
     * @param orderInfoIds
     * @param skuIds
     * @return
     */
    List<OrderInfoItems> queryItemListByOrderIds(List<Long> orderInfoIds, List<Long> skuIds);

    /**
     * 根据订单ids查询订单商品
     *
     * @param orderInfoIds
     * @return
     */
    List<OrderInfoItems> selectOrderInfoItemsByOrderIds(List<Long> orderInfoIds);
}
