/*
 * Reads and deletes the delivery address rows of sales orders, keyed by the order id column.
 * Simple lookups and deletes are built as MyBatis-Plus lambda wrappers over the inherited generic
 * service methods. The richer searches driven by query DTOs go straight to custom mapper
 * statements. The class holds no state beyond the injected mapper, so its methods can be called in
 * any order.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoAddressMapper;
import com.valsalin.oc.dao.repository.OrderInfoAdressService;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.IsAllowAdditionalDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.info.UpdateCustomerAddress;
import com.valsalin.oc.model.entity.OrderInfoAddress;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 销售订单-收货地址
 * 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoAddressServiceImpl extends ServiceImpl<OrderInfoAddressMapper, OrderInfoAddress> implements OrderInfoAdressService {
	private final static Logger log = LoggerFactory.getLogger(OrderInfoAddressServiceImpl.class);

	/**
	 * Mapper for the custom SQL statements that the inherited generic methods cannot express, such
	 * as the DTO-driven address searches.
	 */
	@Autowired
	private OrderInfoAddressMapper addressMapper;

	/**
	 * Expects at most one address per order: with a wrapper, MyBatis-Plus getOne throws when
	 * several rows match and returns null when none do.
	 */
	@Override
	public OrderInfoAddress selectOrderInfoAddressByOrderId(Long orderId) {
		LambdaQueryWrapper<OrderInfoAddress> wrapper = new LambdaQueryWrapper<>();
		return this.getOne(wrapper.eq(OrderInfoAddress::getOcOrderInfoId, orderId));
	}

	@Override
	public List<OrderInfoAddress> selectByQueryOrderInfoDTO(QueryOrderInfoDTO queryOrderInfoDTO) {
		return addressMapper.selectByQueryOrderInfoDTO(queryOrderInfoDTO);
	}

	/**
	 * Fetches the addresses of all given orders in one IN query; an order without an address adds
	 * no row, so the result can be shorter than the id list.
	 */
	public List<OrderInfoAddress> selectOrderInfoAddressByOrderIds(List<Long> orderIds) {
		LambdaQueryWrapper<OrderInfoAddress> wrapper = new LambdaQueryWrapper<>();
		wrapper.in(OrderInfoAddress::getOcOrderInfoId, orderIds);
		return this.list(wrapper);
	}

	/**
	 * Removes every address row of the order, not just one, because the filter is on the order id
	 * alone.
	 */
	public void deleteBatchByOrderId(Long orderInfoId) {
		LambdaQueryWrapper<OrderInfoAddress> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(OrderInfoAddress::getOcOrderInfoId, orderInfoId);
		this.remove(wrapper);
	}

	public List<OrderInfoAddressDTO> selectAddressByParam(OrderInfoQueryDTO param) {
		return addressMapper.selectAddressByParam(param);
	}

	public void deleteBatchByOrderIds(List<Long> orderInfoIds) {
		LambdaQueryWrapper<OrderInfoAddress> wrapper = new LambdaQueryWrapper<>();
		wrapper.in(OrderInfoAddress::getOcOrderInfoId, orderInfoIds);
		this.remove(wrapper);
	}

	public List<UpdateCustomerAddress> selectAddressForCustomer(QueryOrderInfoDTO param) {
		return addressMapper.selectAddressForCustomer(param);
	}

	/**
	 * Matches an address of the order on province, city, area and receiver name exactly. A null
	 * field in the DTO makes the match fail, since SQL equality with NULL is never true, and
	 * getOne throws if more than one row matches.
	 */
	public OrderInfoAddress selectIsAllowAdditionalOrderAddress(IsAllowAdditionalDTO dto) {
		LambdaQueryWrapper<OrderInfoAddress> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(OrderInfoAddress::getOcOrderInfoId, dto.getOrderInfoId())
				.eq(OrderInfoAddress::getCusReceiverProvinceId, dto.getCusReceiverProvinceId())
				.eq(OrderInfoAddress::getCusReceiverCityId, dto.getCusReceiverCityId())
				.eq(OrderInfoAddress::getCusReceiverAreaId, dto.getCusReceiverAreaId())
				.eq(OrderInfoAddress::getReceiverName, dto.getReceiverName());
		return this.getOne(wrapper);
	}
}
