/*
 * Reads and deletes the goods detail lines of sales orders, filtered by order id, order item id
 * and gift flag. Single-table filters are built as lambda wrappers over the inherited generic
 * service methods, while DTO-driven searches go to custom mapper statements. In the wrapper
 * queries the gift flag is compared as the text "0" or "1", where 0 means not a gift; the mapper
 * search takes it as an Integer.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoItemsDetailsMapper;
import com.valsalin.oc.dao.repository.OrderInfoItemsDetailsService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 销售订单-商品明细表
 * 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoItemsDetailsServiceImpl extends ServiceImpl<OrderInfoItemsDetailsMapper, OrderInfoItemsDetails> implements OrderInfoItemsDetailsService {
	/**
	 * Mapper for the custom SQL searches that take query DTOs.
	 */
	@Autowired
	private OrderInfoItemsDetailsMapper orderInfoItemsDetailsMapper;

	@Override
	public List<OrderInfoItemsDetails> queryItemDetailListByOrderIds(List<Long> orderInfoIds) {
		LambdaQueryWrapper<OrderInfoItemsDetails> queryWrapper = Wrappers.lambdaQuery();
		queryWrapper.in(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoIds);
		return this.list(queryWrapper);
	}

	/**
	 * Removes every detail line of the order. The primitive long means a null id cannot reach the
	 * query.
	 */
	public void deleteBatchInfoItemsDetailsByOrderId(long orderInfoId) {
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		this.remove(wrapper.eq(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoId));
	}

	public void deleteBatchInfoItemsDetailsByOrderIds(List<Long> orderInfoIds) {
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		this.remove(wrapper.in(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoIds));
	}

	/**
	 * Returns the detail lines of one order item for one gift flag; for example, passing "1"
	 * returns only that item's gift lines.
	 */
	public List<OrderInfoItemsDetails> selectByItemsId(Long ItemsId, String isGift) {
		//是否是 赠品 0是否 1是
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		return this.list(wrapper.eq(OrderInfoItemsDetails::getOcOrderInfoItemsId, ItemsId)
				.eq(OrderInfoItemsDetails::getIsGift, isGift));
	}

	public List<OrderInfoItemsDetails> selectOrderInfoItemsDetailsByOrderId(Long orderInfoId) {
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		return this.list(wrapper.eq(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoId));
	}

	public List<OrderInfoItemsDetails> selectOrderInfoItemsDetailsByOrderIdAndIsGift(Long orderInfoId, String isGift) {
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		return this.list(wrapper.eq(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoId).eq(OrderInfoItemsDetails::getIsGift, isGift));
	}

	public List<OrderInfoItemsDetails> selectOrderInfoItemsDetailsByParam(OrderInfoGoodsQueryDTO param, Integer isGift) {
		return orderInfoItemsDetailsMapper.selectOrderInfoItemsDetailsByParam(param, isGift);
	}

	/**
	 * Both conditions are ANDed, so listed item ids that belong to another order are left
	 * untouched.
	 */
	public void deleteBatchInfoItemsDetailsByItemsIds(Long orderInfoId, List<Long> itemIds) {
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		this.remove(wrapper.eq(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoId).
				in(OrderInfoItemsDetails::getOcOrderInfoItemsId, itemIds));
	}

	/**
	 * Returns only the order ids matched by the mapper's DTO search, not the detail rows.
	 */
	public List<Long> selectOrderIdListByQueryOrderInfoDTO(QueryOrderInfoDTO queryOrderInfoDTO) {
		return orderInfoItemsDetailsMapper.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);
	}

	public List<OrderInfoItemsDetails> queryByOrderInfoIds(List<Long> ids) {
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		wrapper.in(OrderInfoItemsDetails::getOcOrderInfoId, ids);
		return this.list(wrapper);
	}

	/**
	 * Keeps the non-gift lines of the order whose total money differs from zero. The database
	 * compares the values numerically, so a total of 0.00 is dropped as well. Rows with a NULL
	 * total are also dropped, since a comparison with NULL is never true.
	 */
	public List<OrderInfoItemsDetails> selectOrderInfoItemsNoZeroMoneyByOrderId(Long orderInfoId) {
		LambdaQueryWrapper<OrderInfoItemsDetails> wrapper = new LambdaQueryWrapper<>();
		//IsGift:0是否 1是
		return this.list(wrapper.eq(OrderInfoItemsDetails::getOcOrderInfoId, orderInfoId)
				.eq(OrderInfoItemsDetails::getIsGift, "0").ne(OrderInfoItemsDetails::getTotalMoney, BigDecimal.ZERO));
	}
}
