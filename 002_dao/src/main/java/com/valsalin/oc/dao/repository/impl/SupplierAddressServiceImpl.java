/*
 * Service for supplier address rows that adds a bulk delete keyed by supplier id to the generic
 * MyBatis-Plus service.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SupplierAddressMapper;
import com.valsalin.oc.dao.repository.SupplierAddressService;
import com.valsalin.oc.model.entity.SupplierAddress;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * OC供应商地址信息表 服务实现类
 * </p>
 *
 */
@Service
public class SupplierAddressServiceImpl extends ServiceImpl<SupplierAddressMapper, SupplierAddress> implements SupplierAddressService {
	@Autowired
	private SupplierAddressMapper supplierAddressMapper;

	/**
	 * Deletes every address whose ocSupplierId equals the given id, not the row with that primary
	 * key. SupplierServiceImpl calls it before re-inserting the full address list.
	 */
	@Override
	public void removeSupplierAddress(Long id) {
			this.remove(new QueryWrapper<SupplierAddress>().lambda().eq(SupplierAddress::getOcSupplierId,id));
	}
}
