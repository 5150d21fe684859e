/*
 * Manages the policy and activity rows attached to orders. It deletes them for one order or for a
 * list of orders, lists the controlled ones of an order, and fetches a DTO view through the
 * mapper's custom query. Filters are built with lambda wrappers and run through the inherited list
 * and remove methods.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoActivityMapper;
import com.valsalin.oc.dao.repository.OrderInfoActivityService;
import com.valsalin.oc.model.dto.order.activity.OrderInfoActivityDTO;
import com.valsalin.oc.model.entity.OrderInfoActivity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 订单政策与活动(OC_ORDER_INFO_ACTIVITY)表服务实现类
 *
 */
@Service
public class OrderInfoActivityServiceImpl extends ServiceImpl<OrderInfoActivityMapper, OrderInfoActivity> implements OrderInfoActivityService {
    /**
     * Used only for the custom DTO query; the inherited list and remove methods go through the
     * base mapper instead.
     */
    @Autowired
    private OrderInfoActivityMapper orderInfoActivityMapper;




    /**
     * 根据订单id删除订单优惠
     *
     * @param orderInfoId 订单id
     */
    public void deleteBatchActivityByOrderId(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoActivity> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoActivity::getOcOrderInfoId,orderInfoId);
        // Removes every activity row of the order regardless of its type, not only the controlled
        // ones.
        this.remove(wrapper);
    }




    /**
     * 获取订单投放活动列表
     * @param orderInfoId 订单id
     * @return 订单投放活动
     */
    @Override
    public List<OrderInfoActivityDTO> getOrderInfoActivityDTOList(Long orderInfoId) {
        // The mapper query builds the DTO list for one order id.
        return orderInfoActivityMapper.getOrderInfoActivityDTOList(orderInfoId);
    }

    /**
     * 根据订单id查询管控活动(mcType为3)
     *
     * @param orderInfoId 订单ID
     * @return 管控活动
     */
    public List<OrderInfoActivity> getOrderInfoControlledActivity(Long orderInfoId){
        LambdaQueryWrapper<OrderInfoActivity> wrapper = new LambdaQueryWrapper<>();
        // Only rows whose mcType equals 3 are returned.
        wrapper.eq(OrderInfoActivity::getOcOrderInfoId,orderInfoId)
                .eq(OrderInfoActivity::getMcType,3);
        return  this.list(wrapper);
    }

    /**
     * 根据订单ids删除ids对应的订单政策与活动信息
     *
     * @param orderInfoIds 订单ids
     */
    public void deleteBatchActivityByOrderIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoActivity> wrapper = new LambdaQueryWrapper<>();
        // Deletes the activity rows of every order in the list with a single IN condition.
        wrapper.in(OrderInfoActivity::getOcOrderInfoId, orderInfoIds);
        this.remove(wrapper);
    }
}
