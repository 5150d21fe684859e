/*
 * Gives access to the store rows linked to an order: one method physically deletes all of an
 * order's store rows, and the other lists only those whose is_delete flag is 0. Both go through
 * the inherited MyBatis-Plus remove and list methods.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoStoreMapper;
import com.valsalin.oc.dao.repository.OrderInfoStoreService;
import com.valsalin.oc.model.entity.OrderInfoStore;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class OrderInfoStoreServiceImpl extends ServiceImpl<OrderInfoStoreMapper, OrderInfoStore> implements
        OrderInfoStoreService {

    /**
     * The primitive long parameter means a null id cannot be passed in. Every matching row is
     * removed whatever its is_delete value.
     */
    public void deleteBatchStoreByOrderId(long orderInfoId) {
        LambdaQueryWrapper<OrderInfoStore> wrapper = new LambdaQueryWrapper<>();
        this.remove(wrapper.eq(OrderInfoStore::getOcOrderInfoId, orderInfoId));
    }

    @Override
    public List<OrderInfoStore> queryOrderInfoStoreByOrderId(Long orderId) {
        // Unlike the delete above, this read skips rows whose is_delete is not 0.
        return this.list(Wrappers.lambdaQuery(OrderInfoStore.class)
                .eq(OrderInfoStore::getOcOrderInfoId, orderId)
                .eq(OrderInfoStore::getIsDelete, 0));
    }
}
