/*
 * Mapper for OrderInfoItems rows offering three reads: per-order SKU DTOs, filtered item and
 * order-id lookups, and a money summary across a batch of orders.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDetailsDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoDetailsByBatchNoDTO;
import com.valsalin.oc.model.entity.OrderInfoItems;

import java.util.HashSet;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-商品表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoItemsMapper extends ExtensionMapper<OrderInfoItems> {

    /**
     * Reads one order's item DTOs, with the id bound to the SQL as orderInfoId.
     */
    List<OrderItemsDetailsDTO> getSkuPushDTOList(@Param("orderInfoId") Long orderInfoId);

    /**
     * Collecting into a HashSet drops duplicate order ids the SQL may return and gives no
     * ordering.
     */
    HashSet<Long> getOrderIdsBySpuName(@Param("spuName") String spuName);

    List<OrderInfoItems> getOrderInfoItems(@Param("dto") OrderInfoGoodsQueryDTO dto);

    List<Long> selectOrderIdListByQueryOrderInfoDTO(@Param("dto") QueryOrderInfoDTO queryOrderInfoDTO);

    /**
     * A single-object return makes MyBatis expect at most one row. No row gives null, and more
     * than one throws TooManyResultsException.
     */
    OrderInfoDetailsByBatchNoDTO selectMoneyByOrderInfoIds(@Param("orderInfoIds") List<Long> orderInfoIds);
}
