/*
 * Mapper for OrderInfoInvoice rows that adds a batch lookup returning invoice DTOs for many orders
 * in one call.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.ForFcOrderInfoInvoiceDTO;
import com.valsalin.oc.model.entity.OrderInfoInvoice;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-订单发票表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoInvoiceMapper extends ExtensionMapper<OrderInfoInvoice> {

    /**
     * The id list is exposed to the SQL as orderInfoIds, so the statement can iterate over it
     * within a single query.
     */
    List<ForFcOrderInfoInvoiceDTO> selectByOrderInfoIds(@Param("orderInfoIds") List<Long> orderInfoIds);
}
