/*
 * Exposes insert, select, update and delete of order rows by id as thin wrappers over the
 * MyBatis-Plus base mapper, returning the row counts it reports.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoMapper;
import com.valsalin.oc.dao.repository.IOrderRepositoryService;
import com.valsalin.oc.model.entity.OrderInfo;

import org.springframework.stereotype.Service;

/**
 * 订单
 *
 */
@Service
public class OrderDbRepositoryImpl extends ServiceImpl<OrderInfoMapper, OrderInfo> implements IOrderRepositoryService {
    @Override
    public OrderInfo selectOrderById(Integer id) {
        // Returns null when no order has this id.
        return baseMapper.selectById(id);
    }

    @Override
    public int updateOrder(OrderInfo orderDTO) {
        // Matches on the entity's id; a result of 0 means no row was updated.
        return baseMapper.updateById(orderDTO);
    }

    @Override
    public int deleteOrder(Integer id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int insertOrder(OrderInfo orderDTO) {
        return baseMapper.insert(orderDTO);
    }
}
