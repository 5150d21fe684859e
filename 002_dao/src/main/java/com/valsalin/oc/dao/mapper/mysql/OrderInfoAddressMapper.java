/*
 * Mapper for OrderInfoAddress rows that adds three address lookups. Each takes its filter object
 * under the SQL name dto and maps rows to a different type: the entity, OrderInfoAddressDTO or
 * UpdateCustomerAddress.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.info.UpdateCustomerAddress;
import com.valsalin.oc.model.entity.OrderInfoAddress;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 订单主表-订单地址表 Mapper 接口
 * </p>
 *
 */

@Mapper
public interface OrderInfoAddressMapper extends ExtensionMapper<OrderInfoAddress> {

    List<OrderInfoAddress> selectByQueryOrderInfoDTO(@Param("dto") QueryOrderInfoDTO dto);

    List<OrderInfoAddressDTO> selectAddressByParam(@Param("dto") OrderInfoQueryDTO dto);

    /**
     * Takes the same QueryOrderInfoDTO filter as selectByQueryOrderInfoDTO but maps each row to
     * UpdateCustomerAddress.
     */
    List<UpdateCustomerAddress> selectAddressForCustomer(@Param("dto") QueryOrderInfoDTO queryOrderInfoDTO);
}
