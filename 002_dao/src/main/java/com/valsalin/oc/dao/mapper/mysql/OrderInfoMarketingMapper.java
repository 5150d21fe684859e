/*
 * Mapper for OrderInfoMarketing rows that adds a query returning name strings for a list of
 * orders.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderInfoMarketing;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-营销政策 Mapper 接口
 * </p>
 *
 */
public interface OrderInfoMarketingMapper extends ExtensionMapper<OrderInfoMarketing> {

    /**
     * The list binds as orderInfoIds, and each result row maps to one plain String.
     */
    List<String> selectMarketingNames(@Param("orderInfoIds") List<Long> orderInfoIds);
}
