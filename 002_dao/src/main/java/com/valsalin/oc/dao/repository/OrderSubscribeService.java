package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.subscribe.QueryOrderSubscribeDTO;
import com.valsalin.oc.model.entity.OrderSubscribe;

import java.util.List;

/**
 * <p>
 * 档案订货关系 服务类
 * </p>
 *
 */
public interface OrderSubscribeService extends IService<OrderSubscribe> {

    /**
     * 根据仓库id(或档案仓库id)、起始时间、结束时间查询
     *
     * @param storeId
     * @param distributionOrder
     * @param st
     * @param lt
     * @param queryOrderInfo
     * @param customerId
     * @return
     */
    List<OrderSubscribe> queryOrderSubscribeList(Long storeId, Integer distributionOrder, String st, String lt, QueryOrderSubscribeDTO queryOrderInfo, Long customerId);

    /**
     * @param s
     * @param storeId
     * @param skuIdList
     * @param orderNo
     * @param customerId
     * @return
     */
    List<OrderSubscribe> querySubscribeForPlaceOrder(String s, Long storeId, List<Long> skuIdList, String orderNo, Long customerId);

    /**
     * 根据仓库id(或档案仓库id)、起始时间、结束时间查询(OC调用AC获取仓库名称)
     *
     * @param storeId
     * @param skuIds
     * @param st
     * @param lt
     * @param customerId
     * @return
     */
    List<OrderSubscribe> selectOrderSubscribeList(Long storeId, List<Long> skuIds, String st, String lt, Long customerId);

    /**
     * 各档案通过组织编码，订货类型来统计出对应商品的订单数/金额（订货关系）
     *
     * @param storeId
     * @param type
     * @param customerId
     * @param orderNo
     * @return
     */
    List<OrderSubscribe> queryOrderSubscribeGroupList(Long storeId, String type, Long customerId, String orderNo);

    /**
     * @param userStoreId
     * @param distributionOrder
     * @param orderSkuIdList
     * @param orderNo
     * @param customerId
     * @param subscribeIds
     * @param status
     * @return
     */
    List<OrderSubscribe> queryUpdateSubscribeForPlaceOrder(String userStoreId, Long distributionOrder, List<Long> orderSkuIdList, String orderNo, Long customerId, List<Long> subscribeIds, List<String> status);
}
