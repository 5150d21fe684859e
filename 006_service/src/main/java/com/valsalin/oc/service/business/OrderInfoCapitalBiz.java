/*
 * Looks up the capital (funds) records of an order by passing the order id straight to
 * OcOrderInfoCapitalService.
 */
package com.valsalin.oc.service.business;

import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.model.entity.OrderInfoCapital;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrderInfoCapitalBiz {


    private static final Logger log = LoggerFactory.getLogger(OrderInfoCapitalBiz.class);
    @Autowired
    private OcOrderInfoCapitalService orderInfoCapitalService;

    /**
     * 根据订单id查询订单资金信息
     */
    public List<OrderInfoCapital> queryByOrderId(Long orderInfoId) {
        return orderInfoCapitalService.queryByOrderId(orderInfoId);
    }
}
