/*
 * Reads and deletes the gift rows of orders (OrderInfoItemsGift) on top of the MyBatis-Plus
 * ServiceImpl, which supplies the list and remove calls. Most methods build a fresh
 * LambdaQueryWrapper scoped by one order id or a list of them. They then narrow it by isAutoGift
 * (1 or 9), mcType (1, 2 or 3), quantity, price, brand or psSpuClassify. Conditions chained on one
 * wrapper are joined with AND. The remaining methods pass their argument straight to the mapper's
 * own SQL. Nothing is kept between calls except the injected mapper.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoItemsGiftMapper;
import com.valsalin.oc.dao.repository.OrderInfoItemsGiftService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDetailsDTO;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 订单赠品明细表service
 **/
@Service
public class OrderInfoItemsGiftServiceImpl extends ServiceImpl<OrderInfoItemsGiftMapper, OrderInfoItemsGift> implements OrderInfoItemsGiftService {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoItemsGiftServiceImpl.class);

    /**
     * Used only by the methods whose SQL lives in the mapper; list and remove go through the base
     * mapper that ServiceImpl already holds.
     */
    @Autowired
    private OrderInfoItemsGiftMapper orderInfoItemsGiftMapper;

    /**
     * 查询订单下所有的商品赠品信息（排除掉注销自动赠品）
     */
    @Override
    public List<OrderInfoItemsGift> selectOrderInfoItemsGiftByOrderId(Long orderInfoId) {
        // Rows with isAutoGift 9 are dropped, and so are rows where isAutoGift is NULL, because
        // SQL's <> is never true against NULL. No sort is set, so row order is whatever the
        // database returns.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        return this
                .list(wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                        .ne(OrderInfoItemsGift::getIsAutoGift,9));
    }


    /**
     * 查询订单下所有的商品赠品信息 不包括数量为0的赠品
     */
    public List<OrderInfoItemsGift> selectOrderInfoItemsGiftByOrderIdNoZeroGift(Long orderInfoId) {
        // The three filters are ANDed: this order, skuQty not 0, and isAutoGift not 9. The sort is
        // mcType then psSkuCode ascending, so every mcType 1 row comes before every mcType 2 row,
        // each group in sku-code order.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        return this
                .list(wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                        .ne(OrderInfoItemsGift::getSkuQty, 0)
                        .ne(OrderInfoItemsGift::getIsAutoGift,9)
                        .orderByAsc(OrderInfoItemsGift::getMcType, OrderInfoItemsGift::getPsSkuCode));
    }

    /**
     * 查询订单下所有的自动赠品信息
     */
    public List<OrderInfoItemsGift> selectOrderInfoItemsAutoGiftByOrderId(Long orderInfoId) {
        // This is the complement of the isAutoGift filter above: only this order's rows flagged 9.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        return this
                .list(wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                        .eq(OrderInfoItemsGift::getIsAutoGift,9));
    }

    /**
     * 查询订单下所有的自动赠品信息  包括注销数量
     */
    public List<OrderInfoItemsGift> selectOrderInfoItemsComAutoGiftByOrderId(Long orderInfoId) {
        // Like the previous query, but it also drops rows whose mcType is 1. An auto-gift row with
        // mcType 2 is returned; one with mcType 1 is not.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        return this
                .list(wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoItemsGift::getIsAutoGift,9)
                .ne(OrderInfoItemsGift::getMcType, 1));
    }

    /**
     * 根据订单ID查询推送赠品数据
     */
    public List<OrderItemsDetailsDTO> getSkuPushDTOGiftList(Long orderInfoId) {
        return orderInfoItemsGiftMapper.getSkuPushDTOGiftList(orderInfoId);
    }

    /**
     * 删除订单商品赠品中间表数据
     *
     * @param orderInfoId
     */
    public void deleteBatchGiftItemsByOrderId(Long orderInfoId) {
        // Removes every gift row of the order whatever its mcType or isAutoGift, unlike the
        // type-scoped deletes further down.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId);
        this.remove(wrapper);
    }


    /**
     * 根据订单ID查询订单赠品营销商品列表（不包含优惠券商品）
     *
     * @param orderInfoId
     */
    public List<OrderInfoItemsGift> queryActGiftItemsByOrderId(Long orderInfoId) {
        // The list becomes mcType IN (2, 3), so rows with mcType 1 or any other value are left
        // out.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        List<Integer> types = new ArrayList<>();
        types.add(2);
        types.add(3);
        wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                .in(OrderInfoItemsGift::getMcType, types);
        return this.list(wrapper);
    }

    /**
     * 删除手工商品赠品
     *
     * @param orderInfoId
     */
    public void deleteBatchGiftItemsByType(Long orderInfoId) {
        // Only the order's rows with mcType 1 are removed; other orders' gifts stay.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoItemsGift::getMcType, 1);
        this.remove(wrapper);
    }

    /**
     * The filtering is defined entirely by the mapper's SQL for this DTO.
     */
    public List<OrderInfoItemsGift> selectOrderInfoItemsGiftByParam(OrderInfoGoodsQueryDTO dto) {
        return orderInfoItemsGiftMapper.selectOrderInfoItemsGiftByParam(dto);

    }

    public List<OrderInfoItemsGift> getByOrderInfoId(OrderInfoGoodsQueryDTO dto) {
        return orderInfoItemsGiftMapper.getByOrderInfoId(dto);
    }

    /**
     * 根据WMS商品编码模糊查询订单赠品明细信息
     * @param psWmsSkuThirdCode
     */
    public List<OrderInfoItemsGift> selectByWmsCode(String psWmsSkuThirdCode) {
        // like wraps the value in % on both sides, so "AB" matches any code containing AB. There
        // is no order-id condition, so every order is searched.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper.like(OrderInfoItemsGift::getPsWmsSkuThirdCode, psWmsSkuThirdCode);
        return this.list(wrapper);
    }

    /**
     * 根据查询条件,动态查询赠品订单明细
     * @param queryOrderInfoDTO
     */
    public List<Long> selectOrderIdListByQueryOrderInfoDTO(QueryOrderInfoDTO queryOrderInfoDTO) {
        return orderInfoItemsGiftMapper.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);
    }

    /**
     * Keeps only this order's rows whose brand id is not in the given list.
     */
    public List<OrderInfoItemsGift> selectItemsByBrandIdList(Long orderInfoId, List<Long> brandIdList) {
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                .notIn(OrderInfoItemsGift::getPsBrandId, brandIdList);
        return this.list(wrapper);
    }

    /**
     * 查询订单的赠品不包括单价为0的
     */
    public List<OrderInfoItemsGift> selectUnitPriceNotZero() {
        // There is no order-id condition, so this reads the gift rows of all orders whose
        // unitPrice is not 0.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper.ne(OrderInfoItemsGift::getUnitPrice, 0);
        return this.list(wrapper);
    }

    /**
     * 根据订单Id列表查询商品明细
     *
     * @param orderInfoIds
     */
    public List<OrderInfoItemsGift> selectByOrderInfoIds(List<Long> orderInfoIds) {
        // Same filters and sort as selectOrderInfoItemsGiftByOrderIdNoZeroGift, applied to many
        // orders at once through IN.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        return this
                .list(wrapper.in(OrderInfoItemsGift::getOcOrderInfoId, orderInfoIds)
                        .ne(OrderInfoItemsGift::getSkuQty, 0)
                        .ne(OrderInfoItemsGift::getIsAutoGift,9)
                        .orderByAsc(OrderInfoItemsGift::getMcType, OrderInfoItemsGift::getPsSkuCode));
    }


    /**
     * 删除订单组合商品赠品中间表数据 (不包括手工赠品/自动赠品)
     * @param orderInfoId
     */
    public void deleteBatchComGiftItemsByOrderId(Long orderInfoId) {
        // OrderInfoItemsServiceImpl.deleteBatchOrderInfoItems calls this before saving its new
        // gift list, so the order's mcType 1 rows are replaced rather than appended to.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper
                .eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoItemsGift::getMcType,1);
        this.remove(wrapper);
    }

    /**
     * 查询订单组合赠品中间表数据 (不包括手工赠品/自动赠品)
     * @param orderInfoId
     */
    public List<OrderInfoItemsGift> selectOrderComGiftList(Long orderInfoId) {
        // Narrower than the delete above because it also requires isAutoGift 1. A mcType 1 row
        // flagged 9, which selectAutoGiftByOrderId returns, is not included here.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper
                .eq(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                .eq(OrderInfoItemsGift::getMcType,1)
                .eq(OrderInfoItemsGift::getIsAutoGift,1);
        return this.list(wrapper);
    }


    public void deleteBatchComGiftItemsByOrderIds(List<Long> orderInfoIds) {
        // No mcType or isAutoGift condition is added, so every gift row of every listed order is
        // removed.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfoItemsGift::getOcOrderInfoId, orderInfoIds);
        this.remove(wrapper);
    }

    public List<OrderInfoItemsGift> selectAutoGiftByOrderId(Long orderInfoId) {
        // The single id is given to in, which yields a one-element IN. It returns mcType 1 rows
        // flagged 9.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        return this
                .list(wrapper
                        .in(OrderInfoItemsGift::getOcOrderInfoId, orderInfoId)
                        .eq(OrderInfoItemsGift::getMcType,1)
                        .eq(OrderInfoItemsGift::getIsAutoGift,9));
    }

    /**
     * 根据订单Id列表查询 - 排除服务类商品
     * @param orderInfoIds
     */
    public List<OrderInfoItemsGift> queryByOrderInfoIds(List<Long> orderInfoIds) {
        // Rows with psSpuClassify 4 are excluded, and so are rows where it is NULL, because <> is
        // not true against NULL.
        LambdaQueryWrapper<OrderInfoItemsGift> wrapper = new LambdaQueryWrapper<>();
        wrapper
                .in(OrderInfoItemsGift::getOcOrderInfoId, orderInfoIds)
                .ne(OrderInfoItemsGift::getPsSpuClassify,4);
        return this.list(wrapper);
    }

}
