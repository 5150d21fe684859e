package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportionXjDetails;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 销售订单已完结退款单修改商品详情 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoOutPayApportionXjDetailsMapper extends BaseMapper<OrderInfoOutPayApportionXjDetails> {

}
