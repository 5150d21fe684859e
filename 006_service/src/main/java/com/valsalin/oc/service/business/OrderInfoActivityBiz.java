/*
 * Reads order activity records through the repository layer. One method passes the order id
 * straight through and returns DTO rows. The other keeps only the activity id of the first row
 * returned by the controlled-activity query.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.oc.dao.repository.impl.OrderInfoActivityServiceImpl;
import com.valsalin.oc.model.dto.order.activity.OrderInfoActivityDTO;
import com.valsalin.oc.model.entity.OrderInfoActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 订单活动service
 */
@Service
public class OrderInfoActivityBiz  {
    private static final Logger log = LoggerFactory.getLogger(OrderInfoActivityBiz.class);

    @Autowired
    private OrderInfoActivityServiceImpl orderInfoActivityService;

    /**
     * 获取订单活动列表
     *
     * @param orderInfoId
     * @return
     */
    public List<OrderInfoActivityDTO> getOrderInfoActivityDTOList(Long orderInfoId) {
        return orderInfoActivityService.getOrderInfoActivityDTOList(orderInfoId);
    }

    /**
     * 获取该订单第一个受控活动的活动ID，没有则返回null
     * @param orderInfoId
     * @return
     */
    public Long getOrderInfoControlledActivity(Long orderInfoId) {
        // Stays null when the query returns null or an empty list, so callers get null instead of
        // an exception.
        Long mcActId = null;
        List<OrderInfoActivity> list = orderInfoActivityService.getOrderInfoControlledActivity(orderInfoId);
        if (CollUtil.isNotEmpty(list)){
            // Only the first row's mcActivityId is used. Which row comes first depends on the
            // order the repository returns, and that id can itself be null.
            mcActId = list.stream().map(OrderInfoActivity::getMcActivityId).collect(Collectors.toList()).get(0);
        }
        return mcActId;
    }


}
