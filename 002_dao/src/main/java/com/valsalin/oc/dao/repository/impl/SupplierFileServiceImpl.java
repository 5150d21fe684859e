/*
 * Service for file rows attached to suppliers or certificates that adds a delete scoped by owner
 * id and business type.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SupplierAddressMapper;
import com.valsalin.oc.dao.mapper.mysql.SupplierFileMapper;
import com.valsalin.oc.dao.repository.SupplierFileService;
import com.valsalin.oc.model.entity.SupplierFile;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * OC供应商附件信息表 服务实现类
 * </p>
 *
 */
@Service
public class SupplierFileServiceImpl extends ServiceImpl<SupplierFileMapper, SupplierFile> implements SupplierFileService {
	@Autowired
	private SupplierAddressMapper supplierFileMapper;

	/**
	 * Both conditions must match. In the supplier save, businessId holds a supplier id for
	 * "businessLicenseFile" and a certificate id for "ertificateFile", so deleting one type leaves
	 * the owner's other file types in place.
	 */
	@Override
	public void removeSupplierFile(Long id, String businessType) {
		this.remove(new QueryWrapper<SupplierFile>().lambda().eq(SupplierFile::getBusinessId,id).eq(SupplierFile::getBusinessType,businessType));

	}
}
