package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnItemsQueryDTO;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;

import java.util.List;

/**
 * <p>
 * 子（商品发货出库商品对应的有效期、批次信息表） 服务类
 * </p>
 *
 */
public interface OrderInfoOutEffectiveService extends IService<OrderInfoOutEffective> {

    /**
     * 根据商品ids、orderInfoId查询信息
     *
     * @param skuIds
     * @param orderInfoId
     * @return
     */
    List<OrderInfoOutEffective> queryBySkuIdListAndOrderId(List<Long> skuIds, Long orderInfoId);

    /**
     * 子订单生成售后单的商品列表
     *
     * @param page
     * @param dto
     * @return
     */
    IPage<OrderInfoOutEffective> queryPageList(Page<OrderInfoOutEffective> page, SalesReturnItemsQueryDTO dto);

    /**
     * 根据出库单IDs查询效期信息
     *
     * @param outIds
     * @return
     */
    List<OrderInfoOutEffective> queryByLogisticsIds(List<Long> outIds);

    /**
     * 根据订单ids查询出库批次信息
     *
     * @param orderIds
     * @return
     */
    List<OrderInfoOutEffective> selectByOrderIds(List<Long> orderIds);
}
