/*
 * Stores and reads the invoice data of sales orders and keeps the order's invoice flag in step
 * with it. Lookups and deletes filter on the order id through lambda wrappers, and the id-list
 * search goes to a custom mapper statement. The save path writes the invoice row and then the flag
 * on the order row, through the injected order service, inside one transaction.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoInvoiceMapper;
import com.valsalin.oc.dao.repository.OrderInfoInvoiceService;
import com.valsalin.oc.model.dto.order.ForFcOrderInfoInvoiceDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoInvoice;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 订单发票信息
 * 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoInvoiceServiceImpl extends ServiceImpl<OrderInfoInvoiceMapper, OrderInfoInvoice> implements OrderInfoInvoiceService {
	private final static Logger log = LoggerFactory.getLogger(OrderInfoInvoiceServiceImpl.class);

	/**
	 * Order service used only to write the invoice flag onto the order row after an invoice save.
	 */
	@Autowired
	private OrderInfoServiceImpl orderInfoService;
	@Autowired
	private OrderInfoInvoiceMapper orderInfoInvoiceMapper;


	@Override
	public List<OrderInfoInvoice> queryOrderInfoInvoice(Long orderId) {
		LambdaQueryWrapper<OrderInfoInvoice> lambdaQueryWrapper = new LambdaQueryWrapper<>();
		lambdaQueryWrapper.eq(OrderInfoInvoice::getOcOrderInfoId, orderId);
		return this.list(lambdaQueryWrapper);
	}

	/**
	 * Expects at most one invoice per order: getOne throws when several rows match and returns
	 * null when none do.
	 */
	@Override
	public OrderInfoInvoice selectOrderInfoInvoice(Long orderInfoId) {
		LambdaQueryWrapper<OrderInfoInvoice> wrapper = new LambdaQueryWrapper<>();
		return this.getOne(wrapper.eq(OrderInfoInvoice::getOcOrderInfoId, orderInfoId));
	}

	/**
	 * A null invoice means the order has none, so any existing invoice rows of the order are
	 * removed; otherwise saveOrUpdate inserts or updates by primary key. Either way, the order's
	 * isInvoice is then set from the passed order. rollbackFor Exception undoes the invoice change
	 * if that update fails, checked exceptions included. orderInfo must be non-null in both
	 * branches.
	 */
	@Transactional(rollbackFor = {Exception.class})
	@Override
	public void saveOrderInfoInvoice(OrderInfoInvoice orderInfoInvoice, OrderInfo orderInfo) {
		if (ObjectUtil.isNull(orderInfoInvoice)) {
			LambdaQueryWrapper<OrderInfoInvoice> wrapper = new LambdaQueryWrapper<>();
			this.remove(wrapper.eq(OrderInfoInvoice::getOcOrderInfoId, orderInfo.getId()));
		} else {
			this.saveOrUpdate(orderInfoInvoice);
		}
		LambdaUpdateWrapper<OrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
		//修改主页面是否有发票的状态
		updateWrapper.eq(BaseDo::getId, orderInfo.getId());
		updateWrapper.set(OrderInfo::getIsInvoice, orderInfo.getIsInvoice());
		orderInfoService.update(updateWrapper);
	}

	@Override
	public List<ForFcOrderInfoInvoiceDTO> selectByOrderInfoIds(List<Long> orderInfoIds) {
		return orderInfoInvoiceMapper.selectByOrderInfoIds(orderInfoIds);
	}

	public List<OrderInfoInvoice> selectInvoiceByOrderId(List<Long> orderIds) {
		LambdaQueryWrapper<OrderInfoInvoice> wrapper = new LambdaQueryWrapper<>();
		return this.list(wrapper.in(OrderInfoInvoice::getOcOrderInfoId, orderIds));
	}

	/**
	 * Deletes every invoice row of the order, unlike the save path, which leaves the order's flag
	 * unchanged here.
	 */
	public void deleteByOrderId(Long orderInfoId) {
		LambdaQueryWrapper<OrderInfoInvoice> wrapper = new LambdaQueryWrapper<>();
		this.remove(wrapper.eq(OrderInfoInvoice::getOcOrderInfoId, orderInfoId));
	}
}
