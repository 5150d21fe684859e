/*
 * Mapper for OrderInfoLogisticsDetails rows with two DTO reads keyed by an order id and a
 * logistics id, plus a shipped-quantity query filtered by a SkuShipQtyDTO.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsDetailsDTO;
import com.valsalin.oc.model.dto.order.logistics.SkuShipQtyDTO;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-订单物流明细表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoLogisticsDetailsMapper extends ExtensionMapper<OrderInfoLogisticsDetails> {

    /**
     * Both ids are bound by name, so the SQL sees them as orderInfoId and logisticsId.
     */
    List<OrderInfoLogisticsDetailsDTO> getOrderInfoLogisticsDetailsDTO(@Param("orderInfoId") Long orderInfoId, @Param("logisticsId") Long logisticsId);

    /**
     * One DTO type serves twice: as the filter, read as dto, and as the row type of the result.
     */
    List<SkuShipQtyDTO> getSkuShipQty(@Param("dto") SkuShipQtyDTO dto);

    /**
     * Takes the same two keys as getOrderInfoLogisticsDetailsDTO and returns the same DTO type.
     */
    List<OrderInfoLogisticsDetailsDTO> getItemsLogisticsDetailsDTO(@Param("orderInfoId") Long orderInfoId, @Param("logisticsId") Long logisticsId);
}
