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
    /**
     * All four methods here return fixed values and touch no data: null for reads and 0 for write
     * counts.
     */
    @Override
    public OrderInfo selectOrderById(Integer id) {
        return null;
    }

    @Override
    public int updateOrder(OrderInfo orderDTO) {
        return 0;
    }

    @Override
    public int deleteOrder(Integer id) {
        return 0;
    }

    @Override
    public int insertOrder(OrderInfo orderDTO) {
        return 0;
    }
}
