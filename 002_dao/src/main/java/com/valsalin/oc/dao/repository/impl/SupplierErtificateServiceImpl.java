/*
 * Service for supplier certificate rows that adds a bulk delete keyed by supplier id.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SupplierAddressMapper;
import com.valsalin.oc.dao.mapper.mysql.SupplierErtificateMapper;
import com.valsalin.oc.dao.repository.SupplierErtificateService;
import com.valsalin.oc.model.entity.SupplierErtificate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * OC供应商证件信息表 服务实现类
 * </p>
 *
 */
@Service
public class SupplierErtificateServiceImpl extends ServiceImpl<SupplierErtificateMapper, SupplierErtificate> implements SupplierErtificateService {
	@Autowired
	private SupplierAddressMapper supplierErtificateMapper;

	/**
	 * Deletes all certificates of the supplier by ocSupplierId. Their attached files are separate
	 * rows, so the supplier save removes those first, while the certificate ids can still be read.
	 */
	@Override
	public void removeSupplierErtificate(Long id) {
		this.remove(new QueryWrapper<SupplierErtificate>().lambda().eq(SupplierErtificate::getOcSupplierId,id));
	}
}
