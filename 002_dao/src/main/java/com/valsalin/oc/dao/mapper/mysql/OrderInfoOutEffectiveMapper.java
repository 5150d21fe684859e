package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 销售订单退款单已确认收货分摊 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoOutEffectiveMapper extends BaseMapper<OrderInfoOutEffective> {

}
