/*
 * MyBatis-Plus mapper giving OrderExpenseResult rows only the generic CRUD methods of BaseMapper.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.order.OrderExpenseResult;

public interface OrderExpenseResultMapper extends BaseMapper<OrderExpenseResult> {

}
