/*
 * Service for supplier contact rows that adds a bulk delete keyed by supplier id.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SupplierAddressMapper;
import com.valsalin.oc.dao.mapper.mysql.SupplierContactMapper;
import com.valsalin.oc.dao.repository.SupplierContactService;
import com.valsalin.oc.model.entity.SupplierContact;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * OC供应商联系信息表 服务实现类
 * </p>
 *
 */
@Service
public class SupplierContactServiceImpl extends ServiceImpl<SupplierContactMapper, SupplierContact> implements SupplierContactService {
	@Autowired
	private SupplierAddressMapper supplierContactMapper;

	/**
	 * Clears every contact whose ocSupplierId matches, so the supplier save can re-insert the
	 * whole contact list without leaving old rows beside the new ones.
	 */
	@Override
	public void removeSupplierContactIds(Long ocSupplierId) {
		this.remove(new QueryWrapper<SupplierContact>().lambda().eq(SupplierContact::getOcSupplierId,ocSupplierId));
	}
}
