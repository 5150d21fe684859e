/*
 * Mapper for OrderInfoItemsDetails rows with a filtered detail query and a query that returns only
 * the order ids matching a QueryOrderInfoDTO.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单商品排单明细表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoItemsDetailsMapper extends ExtensionMapper<OrderInfoItemsDetails> {

    List<OrderInfoItemsDetails> selectOrderInfoItemsDetailsByParam(@Param("dto") OrderInfoGoodsQueryDTO dto, @Param("isGift") Integer isGift);

    /**
     * Yields Long values rather than entities, so the SQL must select a single id column per row.
     */
    List<Long> selectOrderIdListByQueryOrderInfoDTO(@Param("dto") QueryOrderInfoDTO queryOrderInfoDTO);
}
