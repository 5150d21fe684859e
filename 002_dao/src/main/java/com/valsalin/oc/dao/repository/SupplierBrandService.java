package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.SupplierBrand;

/**
 * <p>
 * 供应商品牌  服务类
 * </p>
 *
 */
public interface SupplierBrandService extends IService<SupplierBrand> {
    /**
     * 删除供应商品牌信息
     * @param id
     */
    void removeSupplierBrand(Long id);
}
