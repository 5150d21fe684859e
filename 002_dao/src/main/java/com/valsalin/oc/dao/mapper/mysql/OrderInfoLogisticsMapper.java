/*
 * Mapper for OrderInfoLogistics rows with a selection that takes no arguments and a lookup
 * filtered by QueryOrderInfoDTO.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfoLogistics;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-物流表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoLogisticsMapper extends ExtensionMapper<OrderInfoLogistics> {

    /**
     * With no arguments, which rows qualify is decided entirely inside the SQL.
     */
    List<OrderInfoLogistics> selectNoGenerateArExpense();

    /**
     * The filter's fields are read in the SQL as dto.field.
     */
    List<OrderInfoLogistics> selectLogisticsByQueryOrderInfoDTO(@Param("dto") QueryOrderInfoDTO queryOrderInfoDTO);
}
