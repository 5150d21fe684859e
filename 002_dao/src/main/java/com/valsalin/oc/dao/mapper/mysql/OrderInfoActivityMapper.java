/*
 * Mapper for OrderInfoActivity rows built on ExtensionMapper, adding one query that reads activity
 * DTOs for a single order.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.activity.OrderInfoActivityDTO;
import com.valsalin.oc.model.entity.OrderInfoActivity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 订单主表-订单活动表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoActivityMapper extends ExtensionMapper<OrderInfoActivity> {

    List<OrderInfoActivityDTO> getOrderInfoActivityDTOList(Long orderInfoId);
}
