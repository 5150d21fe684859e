/*
 * Queries outbound-effective rows, which carry an order id, a logistics id and an SKU id, both for
 * after-sales returns and for lookups by order or logistics. queryPageList builds optional filters
 * from a SalesReturnItemsQueryDTO and always limits results to rows with a positive returnable
 * quantity. The other methods are fixed single-table lookups. Rows are written elsewhere, for
 * example by saveBatch in the logistics service.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoOutEffectiveMapper;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnItemsQueryDTO;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 出库有效 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoOutEffectiveServiceImpl extends ServiceImpl<OrderInfoOutEffectiveMapper, OrderInfoOutEffective> implements OrderInfoOutEffectiveService {


    /**
     * Both conditions are always added, so the result is limited to one SKU within one logistics
     * record.
     */
    public List<OrderInfoOutEffective> selectByLogisticsId(Long ocOrderInfoLogisticsId, Long skuId) {
        LambdaQueryWrapper<OrderInfoOutEffective> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoOutEffective::getOcOrderInfoLogisticsId, ocOrderInfoLogisticsId)
                .eq(OrderInfoOutEffective::getPsSkuId,skuId);
        return this.list(queryWrapper);
    }

    /**
     * Each filter is optional: a null or empty skuIdList, or a null orderInfoId, drops its
     * condition. With both absent, every row is returned, newest createTime first.
     */
    @Override
    public List<OrderInfoOutEffective> queryBySkuIdListAndOrderId(List<Long> skuIdList, Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoOutEffective> queryWrapper = new QueryWrapper<OrderInfoOutEffective>().lambda()
                .in(CollUtil.isNotEmpty(skuIdList), OrderInfoOutEffective::getPsSkuId, skuIdList)
                .eq(Objects.nonNull(orderInfoId), OrderInfoOutEffective::getOcOrderInfoId, orderInfoId)
                .orderByDesc(BaseDo::getCreateTime);
        return this.list(queryWrapper);
    }

    /**
     * Only the filters that are present in param are added. With none set, the query still keeps
     * canReturnQty > 0 and the ordering. For example, a param with only orderIds [7, 8] yields the
     * rows of orders 7 and 8 whose returnable quantity is above zero, highest order id first, cut
     * into pages by page. param itself must not be null, since its getters are called directly.
     */
    @Override
    public IPage<OrderInfoOutEffective> queryPageList(Page<OrderInfoOutEffective> page, SalesReturnItemsQueryDTO param) {
        // 查询条件
        LambdaQueryWrapper<OrderInfoOutEffective> wrapper = new LambdaQueryWrapper<>();
        if (CollUtil.isNotEmpty(param.getIds())) {
            wrapper.in(BaseDo::getId, param.getIds());
        }
        if (CollUtil.isNotEmpty(param.getOrderIds())) {
            wrapper.in(OrderInfoOutEffective::getOcOrderInfoId, param.getOrderIds());
        }
        if (CollUtil.isNotEmpty(param.getSkuIds())) {
            wrapper.in(OrderInfoOutEffective::getPsSkuId, param.getSkuIds());
        }
        // 批次号不为空
        if (StrUtil.isNotEmpty(param.getBatchCode())) {
            wrapper.eq(OrderInfoOutEffective::getBatchCode, param.getBatchCode());
        }
        // 出库结果id不为空
        if (ObjectUtil.isNotNull(param.getSgPhyOutResultId())) {
            wrapper.eq(OrderInfoOutEffective::getSgPhyOutResultId, param.getSgPhyOutResultId());
        }
        // 物流id不为空
        if (ObjectUtil.isNotNull(param.getOcOrderInfoLogisticsId())) {
            wrapper.eq(OrderInfoOutEffective::getOcOrderInfoLogisticsId, param.getOcOrderInfoLogisticsId());
        }
        // Always applied, so rows with nothing left to return are excluded whatever other filters
        // are set.
        wrapper.gt(OrderInfoOutEffective::getCanReturnQty,0);
        wrapper.orderByDesc(OrderInfoOutEffective::getOcOrderInfoId);

        return this.page(page, wrapper);
    }

    @Override
    public List<OrderInfoOutEffective> queryByLogisticsIds(List<Long> logisticsIds) {
        return this.list(new QueryWrapper<OrderInfoOutEffective>().lambda()
                .in(OrderInfoOutEffective::getOcOrderInfoLogisticsId, logisticsIds));
    }

    @Override
    public List<OrderInfoOutEffective> selectByOrderIds(List<Long> orderIds) {
        return this.list(new QueryWrapper<OrderInfoOutEffective>().lambda()
                .in(OrderInfoOutEffective::getOcOrderInfoId, orderIds));
    }

    /**
     * Same query as selectByOrderIds.
     */
    public List<OrderInfoOutEffective> queryByOrderIds(List<Long> orderInfoIds) {
        return this.list(new QueryWrapper<OrderInfoOutEffective>().lambda()
                .in(OrderInfoOutEffective::getOcOrderInfoId, orderInfoIds));
    }

}
