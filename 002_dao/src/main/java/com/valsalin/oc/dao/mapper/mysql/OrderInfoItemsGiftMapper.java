/*
 * Mapper for OrderInfoItemsGift rows with lookups that return gift entities, gift DTOs or only the
 * ids of matching orders.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDetailsDTO;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-赠品表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoItemsGiftMapper extends ExtensionMapper<OrderInfoItemsGift> {

    List<OrderItemsDetailsDTO> getSkuPushDTOGiftList(Long orderInfoId);

    List<OrderInfoItemsGift> getByOrderInfoId(OrderInfoGoodsQueryDTO dto);

    /**
     * Returns one Long id per result row, not gift entities.
     */
    List<Long> selectOrderIdListByQueryOrderInfoDTO(@Param("dto") QueryOrderInfoDTO queryOrderInfoDTO);

    List<OrderInfoItemsGift> selectOrderInfoItemsGiftByParam(@Param("dto") OrderInfoGoodsQueryDTO dto);
}
