/*
 * Reads and deletes an order's marketing rows by order id through lambda wrappers, and passes a
 * list of order ids to the mapper to fetch marketing names.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoMarketingMapper;
import com.valsalin.oc.dao.repository.OrderInfoMarketingService;
import com.valsalin.oc.model.entity.OrderInfoMarketing;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 订单营销信息 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoMarketingServiceImpl extends ServiceImpl<OrderInfoMarketingMapper, OrderInfoMarketing> implements OrderInfoMarketingService {

    /**
     * Takes a primitive long, so a null boxed Long from the caller fails on unboxing before any
     * query runs; every marketing row of the order is removed.
     */
    public void deleteBatchStoreByOrderId(long orderInfoId) {
        LambdaQueryWrapper<OrderInfoMarketing> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoMarketing::getOcOrderInfoId,orderInfoId);
        this.remove(queryWrapper);
    }

    public List<OrderInfoMarketing> selectByOrderInfoId(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoMarketing> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OrderInfoMarketing::getOcOrderInfoId,orderInfoId);
        return this.list(queryWrapper);
    }

    /**
     * Uses the inherited baseMapper; the content and order of the returned names are set by the
     * mapper's SQL.
     */
    public List<String> selectMarketingNames(List<Long> orderInfoIds) {
        return baseMapper.selectMarketingNames(orderInfoIds);
    }
}
