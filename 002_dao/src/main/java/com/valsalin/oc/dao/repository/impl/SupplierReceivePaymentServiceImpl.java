/*
 * Service for supplier receive/payment rows that adds a bulk delete keyed by supplier id.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SupplierAddressMapper;
import com.valsalin.oc.dao.mapper.mysql.SupplierReceivePaymentMapper;
import com.valsalin.oc.dao.repository.SupplierReceivePaymentService;
import com.valsalin.oc.model.entity.SupplierReceivePayment;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * OC供应商收付款信息表 服务实现类
 * </p>
 *
 */
@Service
public class SupplierReceivePaymentServiceImpl extends ServiceImpl<SupplierReceivePaymentMapper, SupplierReceivePayment> implements SupplierReceivePaymentService {
	@Autowired
	private SupplierAddressMapper supplierReceivePaymentMapper;

	/**
	 * Deletes every receive/payment row whose ocSupplierId equals the id. The supplier save runs
	 * it just before batch-inserting the new list, which replaces the stored set.
	 */
	@Override
	public void removeSupplierReceivePayment(Long id) {
		this.remove(new QueryWrapper<SupplierReceivePayment>().lambda().eq(SupplierReceivePayment::getOcSupplierId,id));
	}
}
