/*
 * Queries and deletes the goods lines of sales returns. The effective-id and order-item lookups
 * first load the status-6 returns through SalesReturnMapper and then exclude those returns' goods,
 * so each call runs two queries. searchBySpuInfo resolves a bill number to order ids through
 * OrderInfoLogisticsService. It then filters goods by code, name, barcode and order, and separates
 * "no match" (null) from "no filter" (empty list). DTO and composition queries are passed to
 * custom methods on SalesReturnGoodsMapper.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SalesReturnGoodsMapper;
import com.valsalin.oc.dao.mapper.mysql.SalesReturnMapper;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnPageReq;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGoods;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnGoodsServiceImpl extends ServiceImpl<SalesReturnGoodsMapper, SalesReturnGoods> implements SalesReturnGoodsService {

    @Autowired
    private SalesReturnGoodsMapper salesReturnGoodsMapper;
    /**
     * Used only to load the status-6 returns whose goods the lookups below exclude.
     */
    @Autowired
    private SalesReturnMapper salesReturnMapper;

    /**
     * Resolves a bill number to order ids in searchBySpuInfo.
     */
    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;

    @Override
    public void deleteBatchBySalesReturnId(Long salesReturnId) {
        LambdaQueryWrapper<SalesReturnGoods> consigneeQueryWrapper = new LambdaQueryWrapper<>();
        consigneeQueryWrapper.eq(SalesReturnGoods::getOcSalesReturnId, salesReturnId);
        this.remove(consigneeQueryWrapper);
    }

    @Override
    public List<SalesReturnGoodsDTO> selectBySalesReturnId(Long salesReturnId) {
        return salesReturnGoodsMapper.selectBySalesReturnId(salesReturnId);
    }

    @Override
    public List<SalesReturnGoodsDTO> selectCompositionBySalesReturnId(Long salesReturnId) {
        return salesReturnGoodsMapper.selectCompositionBySalesReturnId(salesReturnId);
    }

    @Override
    public List<SalesReturnGoods> getBySalesReturnIds(List<Long> salesReturnIds) {
        // No delete-flag filter, so goods rows are returned whatever their delete flag.
        return list(new QueryWrapper<SalesReturnGoods>().lambda()
                .in(SalesReturnGoods::getOcSalesReturnId, salesReturnIds));
    }

    @Override
    public List<SalesReturnGoods> selectByEffectiveIds(List<Long> ids) {
        //查询状态为6的退货单
        LambdaQueryWrapper<SalesReturn> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(SalesReturn::getStatus, 6);
        // Loads every status-6 return regardless of its delete flag; selectByOrderItemIds also
        // requires delete flag 0 on the return.
        List<SalesReturn> list = salesReturnMapper.selectList(wrapper1);
        LambdaQueryWrapper<SalesReturnGoods> queryWrapper = new QueryWrapper<SalesReturnGoods>().lambda()
                .in(SalesReturnGoods::getOcOrderInfoOutEffectiveId, ids)
                .eq(SalesReturnGoods::getIsDelete, 0);
        // The exclusion is added only when status-6 returns exist. For example, returns 10 (status
        // 6) and 11 each have a goods row with effective id 5; ids [5] then yields only the row of
        // return 11.
        if (CollUtil.isNotEmpty(list)) {
            // Status-6 return ids are compared with the return id column.
            queryWrapper.notIn(SalesReturnGoods::getOcSalesReturnId, list.stream().map(SalesReturn::getId).collect(Collectors.toList()));
        }
        return list(queryWrapper);
    }

    @Override
    public List<SalesReturnGoods> selectByEffectiveIdsNotExistGoodsId(List<Long> ids, List<Long> goodsIds) {
        //查询状态为6的退货单
        LambdaQueryWrapper<SalesReturn> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(SalesReturn::getStatus, 6);
        List<SalesReturn> list = salesReturnMapper.selectList(wrapper1);
        // Same filters as selectByEffectiveIds, plus goods whose own id is in goodsIds are left
        // out.
        LambdaQueryWrapper<SalesReturnGoods> queryWrapper = new QueryWrapper<SalesReturnGoods>().lambda()
                .in(SalesReturnGoods::getOcOrderInfoOutEffectiveId, ids)
                .notIn(SalesReturnGoods::getId, goodsIds)
                .eq(SalesReturnGoods::getIsDelete, 0);
        if (CollUtil.isNotEmpty(list)) {
            queryWrapper.notIn(SalesReturnGoods::getOcSalesReturnId, list.stream().map(SalesReturn::getId).collect(Collectors.toList()));
        }
        return list(queryWrapper);
    }

    @Override
    public List<SalesReturnGoods> selectByOrderItemIds(List<Long> orderItemIds, Long salesReturnId) {
        LambdaQueryWrapper<SalesReturnGoods> wrapper = new LambdaQueryWrapper<>();
        // Both filters are optional. With an empty item list and a null return id, only the
        // status-6 exclusion remains, and every other goods row is returned.
        if (CollUtil.isNotEmpty(orderItemIds)) {
            wrapper.in(SalesReturnGoods::getOcOrderInfoItemsId, orderItemIds);
        }
        if (ObjectUtil.isNotNull(salesReturnId)) {
            // Leaves out the goods of the given return itself, so only other returns' lines come
            // back.
            wrapper.ne(SalesReturnGoods::getOcSalesReturnId, salesReturnId);
        }
        //排除状态为6的退货单
        LambdaQueryWrapper<SalesReturn> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SalesReturn::getStatus, 6);
        queryWrapper.eq(SalesReturn::getIsDelete, 0);
        List<SalesReturn> salesReturns = salesReturnMapper.selectList(queryWrapper);
        // Unlike the effective-id lookups, goods rows are not filtered on their own delete flag
        // here.
        if (CollUtil.isNotEmpty(salesReturns)) {
            wrapper.notIn(SalesReturnGoods::getOcSalesReturnId, salesReturns.stream().map(SalesReturn::getId).collect(Collectors.toList()));
        }
        return list(wrapper);
    }

    @Override
    public List<Long> searchBySpuInfo(SalesReturnPageReq req) {
        LambdaQueryWrapper<SalesReturnGoods> wrapper = new LambdaQueryWrapper<>();
        // A bill number is turned into order ids through the logistics records that carry it.
        if (StrUtil.isNotEmpty(req.getSgPhyOutResultBillNo())) {
            LambdaQueryWrapper<OrderInfoLogistics> logisticsLambdaQueryWrapper = new LambdaQueryWrapper<>();
            logisticsLambdaQueryWrapper.eq(OrderInfoLogistics::getSgBillNo, req.getSgPhyOutResultBillNo());
            List<OrderInfoLogistics> list = orderInfoLogisticsService.list(logisticsLambdaQueryWrapper);
            if (CollUtil.isNotEmpty(list)) {
                if (CollUtil.isNotEmpty(req.getOrderInfoIds())) {
                    // Appends to the request's own list, so the caller's req is changed. The added
                    // ids widen the order filter as a union; they do not narrow it.
                    req.getOrderInfoIds().addAll(list.stream().map(OrderInfoLogistics::getOcOrderInfoId).collect(Collectors.toList()));
                } else {
                    req.setOrderInfoIds(list.stream().map(OrderInfoLogistics::getOcOrderInfoId).collect(Collectors.toList()));
                }
            } else {
                // No logistics record carries the bill number, so no goods can match; null is
                // returned before any goods query runs.
                return null;
            }
        }
        // Tracks whether any goods field or bill number filter was applied. A filter on order ids
        // alone does not count.
        Boolean hasSearch = StrUtil.isNotEmpty(req.getSgPhyOutResultBillNo());
        if (StrUtil.isNotEmpty(req.getPsSpuCodeOrName())) {
            // The code-or-name pair is grouped, so any filters added later are ANDed onto the
            // whole pair.
            wrapper.and(w -> w.eq(SalesReturnGoods::getPsSpuCode, req.getPsSpuCodeOrName()).or()
                    .eq(SalesReturnGoods::getPsSpuName, req.getPsSpuCodeOrName()));
            hasSearch = Boolean.TRUE;
        }
        if (StrUtil.isNotEmpty(req.getPsSkuCode())) {
            wrapper.eq(SalesReturnGoods::getPsSkuCode, req.getPsSkuCode());
            hasSearch = Boolean.TRUE;
        }
        if (StrUtil.isNotEmpty(req.getPsBarCode())) {
            wrapper.eq(SalesReturnGoods::getPsBarCode, req.getPsBarCode());
            hasSearch = Boolean.TRUE;
        }
        // Order ids from the request and from the bill lookup end up in one IN filter.
        if (CollUtil.isNotEmpty(req.getOrderInfoIds())) {
            wrapper.in(SalesReturnGoods::getOcOrderInfoId, req.getOrderInfoIds());
        }
        // With no filter at all the wrapper is empty, and every goods row is read.
        List<SalesReturnGoods> list = list(wrapper);
        // null marks that a goods or bill filter was given and nothing matched, kept apart from
        // the empty list below. For example, psSkuCode "A" with no matching rows returns null.
        if (hasSearch && CollUtil.isEmpty(list)) {
            return null;
        }
        if (CollUtil.isNotEmpty(list)) {
            // One id per goods row, so a return with three matching lines appears three times.
            return list.stream().map(SalesReturnGoods::getOcSalesReturnId).collect(Collectors.toList());
        }
        // Reached only when nothing matched and no goods or bill filter was applied, such as an
        // order-id-only search that finds no goods.
        return new ArrayList<>();
    }

    @Override
    public List<SalesReturnGoods> selectSalesReturnGoodsBySalesReturnId(Long salesReturnId) {
        LambdaQueryWrapper<SalesReturnGoods> wrapper = new LambdaQueryWrapper<>();
        // Only the lines of this return whose delete flag is 0.
        wrapper.eq(SalesReturnGoods::getOcSalesReturnId, salesReturnId)
                .eq(SalesReturnGoods::getIsDelete, 0);
        return list(wrapper);
    }

    @Override
    public List<SalesReturnGoodsDTO> selectByItemsIdList(OrderInfoGoodsQueryDTO dto, List<Long> itemsIdList, String isCompositionDetails) {
        // Arguments pass to the mapper unchanged.
        return salesReturnGoodsMapper.selectByItemsIdList(dto, itemsIdList, isCompositionDetails);
    }

    @Override
    public List<SalesReturnGoods> selectGoodsByBrandIdList(Long salesReturnId, List<Long> brandIdList) {
        LambdaQueryWrapper<SalesReturnGoods> wrapper = new LambdaQueryWrapper<>();
        // Keeps the return's goods whose brand is not in brandIdList; under SQL NOT IN, rows with
        // a null brand id are dropped too.
        wrapper.eq(SalesReturnGoods::getOcSalesReturnId, salesReturnId)
                .notIn(SalesReturnGoods::getPsBrandId, brandIdList);
        return list(wrapper);
    }
}
