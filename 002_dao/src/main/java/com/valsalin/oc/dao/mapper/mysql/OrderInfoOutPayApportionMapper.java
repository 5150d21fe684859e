package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportion;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 退款申请单金额分摊
 * </p>
 *
 */
@Mapper
public interface OrderInfoOutPayApportionMapper extends BaseMapper<OrderInfoOutPayApportion> {

}
