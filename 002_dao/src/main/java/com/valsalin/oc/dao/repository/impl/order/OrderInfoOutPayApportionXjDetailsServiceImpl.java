/*
 * Table service for the detail rows that hang under each out-pay-apportion row. It adds one lookup
 * of details by their parent ids.
 */
package com.valsalin.oc.dao.repository.impl.order;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoOutPayApportionXjDetailsMapper;
import com.valsalin.oc.dao.repository.order.OrderInfoOutPayApportionXjDetailsService;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportionXjDetails;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * @description 针对表【oc_order_info_out_pay_apportion_xj_details】的数据库操作Service实现
 */
@Service
public class OrderInfoOutPayApportionXjDetailsServiceImpl extends ServiceImpl<OrderInfoOutPayApportionXjDetailsMapper, OrderInfoOutPayApportionXjDetails>
        implements OrderInfoOutPayApportionXjDetailsService {

    /**
     * Builds an IN condition on the parent out-pay-apportion id, so one query returns every detail
     * row of the listed parents; for example, ids [5, 9] returns the details of both.
     */
    @Override
    public List<OrderInfoOutPayApportionXjDetails> listByOutPayApportionIds(List<Long> ids) {
        LambdaQueryWrapper<OrderInfoOutPayApportionXjDetails> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderInfoOutPayApportionXjDetails::getOcOrderInfoOutPayApportionId, ids);
        return list(wrapper);
    }
}
