/*
 * Mapper for OrderInfoPaymentInfo rows with per-order push DTO reads, a payment DTO query without
 * arguments, and a QueryOrderInfoDTO-filtered lookup.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.PushOrderDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoPaymentDTO;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-付款信息 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoPaymentInfoMapper extends ExtensionMapper<OrderInfoPaymentInfo> {

    /**
     * Single-object return: at most one row may match the order, otherwise MyBatis throws
     * TooManyResultsException.
     */
    PushOrderDTO getOrderInfoPushDTO(@Param("orderInfoId") Long orderInfoId);

    /**
     * The Java parameter is called id, but the SQL refers to it as orderInfoId.
     */
    List<PushOrderDTO> selectPayWayListByOrderId(@Param("orderInfoId") Long id);

    /**
     * Takes no arguments, so row selection lies wholly in the SQL.
     */
    List<OrderInfoPaymentDTO> dealWithOrderInfoPayment();

    List<OrderInfoPaymentInfo> queryByQueryOrderInfoDTO(@Param("dto") QueryOrderInfoDTO queryOrderInfoDTO);
}
