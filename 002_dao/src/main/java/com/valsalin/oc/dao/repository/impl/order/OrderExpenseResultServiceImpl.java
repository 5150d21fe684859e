/*
 * Reads expense-result rows through MyBatis-Plus lambda queries. Both queries return only rows
 * whose pay-apportion flag is still 0: one searches the whole table and also needs an attempt
 * counter below 3, and the other is limited to the given order ids.
 */
package com.valsalin.oc.dao.repository.impl.order;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderExpenseResultMapper;
import com.valsalin.oc.dao.repository.order.OrderExpenseResultService;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class OrderExpenseResultServiceImpl extends ServiceImpl<OrderExpenseResultMapper, OrderExpenseResult> implements OrderExpenseResultService {


    /**
     * A row with flag 0 and counter 2 is returned. Once the counter reaches 3 it is left out, even
     * if the flag is still 0.
     */
    @Override
    public List<OrderExpenseResult> selectOrderExpenseResult() {

        LambdaQueryWrapper<OrderExpenseResult> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(OrderExpenseResult::getIsGeneratePayApportion,0);
        wrapper.lt(OrderExpenseResult::getGeneratePayApportionTimes, 3);
        return list(wrapper);
    }

    @Override
    public List<OrderExpenseResult> selectOrderExpenseResultByOrderIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderExpenseResult> wrapper=new LambdaQueryWrapper<>();
        // There is no counter limit here, so a listed order's row with counter 3 or more is still
        // returned as long as its flag is 0.
        wrapper.in(OrderExpenseResult::getOcOrderInfoId,orderInfoIds);
        wrapper.eq(OrderExpenseResult::getIsGeneratePayApportion,0);
        return list(wrapper);
    }
}
