/*
 * Reads and deletes the attachment rows of a sales order, filtering on the order id through lambda
 * wrappers over the inherited generic service methods.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoFileMapper;
import com.valsalin.oc.dao.repository.OrderInfoFileService;
import com.valsalin.oc.model.entity.OrderInfoFile;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 销售订单-附件 服务实现类
 * </p>
 */
@Service
public class OrderInfoFileServiceImpl extends ServiceImpl<OrderInfoFileMapper, OrderInfoFile> implements OrderInfoFileService {

	/**
	 * Removes every attachment of the order. The id is a primitive long, so a null id cannot reach
	 * the query.
	 */
	public void deleteBatchStoreByOrderId(long orderInfoId) {
		LambdaQueryWrapper<OrderInfoFile> wrapper = new LambdaQueryWrapper<>();
		this.remove(wrapper.eq(OrderInfoFile::getOcOrderInfoId, orderInfoId));
	}

	/**
	 * Returns all attachments of the order, or an empty list when it has none.
	 */
	public List<OrderInfoFile> selectByOrderInfoId(Long orderInfoId) {
		LambdaQueryWrapper<OrderInfoFile> wrapper = new LambdaQueryWrapper<>();
		return this.list(wrapper.eq(OrderInfoFile::getOcOrderInfoId, orderInfoId));
	}
}
