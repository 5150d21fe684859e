/*
 * Service for supplier brand rows that offers a bulk delete by supplier and a lookup of that
 * supplier's brands not flagged as deleted.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SupplierAddressMapper;
import com.valsalin.oc.dao.mapper.mysql.SupplierBrandMapper;
import com.valsalin.oc.dao.repository.SupplierBrandService;
import com.valsalin.oc.model.entity.SupplierBrand;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * OC供应商品牌信息表 服务实现类
 * </p>
 *
 */
@Service
public class SupplierBrandServiceImpl extends ServiceImpl<SupplierBrandMapper, SupplierBrand> implements SupplierBrandService {
	@Autowired
	private SupplierAddressMapper supplierBrandMapper;

	/**
	 * Removes all brand rows whose ocSupplierId matches, whatever their isDelete value.
	 */
	@Override
	public void removeSupplierBrand(Long id) {
		this.remove(new QueryWrapper<SupplierBrand>().lambda().eq(SupplierBrand::getOcSupplierId,id));
	}

	/**
	 * Returns only rows with isDelete = 0, so flagged rows stay hidden even though
	 * removeSupplierBrand would still match them. An unknown supplier id yields an empty list.
	 */
	public List<SupplierBrand> selectSupplierBrandListBySupplierId(Long supplierId) {

		final LambdaQueryWrapper<SupplierBrand> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(SupplierBrand::getOcSupplierId, supplierId);
		wrapper.eq(SupplierBrand::getIsDelete,0);
		return this.list(wrapper);
	}
}
