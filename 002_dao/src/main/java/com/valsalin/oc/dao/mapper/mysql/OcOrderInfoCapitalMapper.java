package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OrderInfoCapital;

/**
 * <p>
 * 订单明细表与批次关联 Mapper 接口
 * </p>
 */
public interface OcOrderInfoCapitalMapper extends BaseMapper<OrderInfoCapital> {

}
