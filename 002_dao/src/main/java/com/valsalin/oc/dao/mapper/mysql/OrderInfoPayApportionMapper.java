package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.order.OrderInfoPayApportion;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 退款申请单金额分摊 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoPayApportionMapper extends BaseMapper<OrderInfoPayApportion> {

}
