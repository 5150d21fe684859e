/*
 * Declares the service contract for order expense result records, adding two list queries to the
 * generic CRUD inherited from MyBatis-Plus IService.
 */
package com.valsalin.oc.dao.repository.order;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface OrderExpenseResultService extends IService<OrderExpenseResult> {

    List<OrderExpenseResult> selectOrderExpenseResult();

    List<OrderExpenseResult> selectOrderExpenseResultByOrderIds(List<Long> orderIds);
}
