package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.SupplierAddress;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface SupplierAddressService extends IService<SupplierAddress> {
    /**
     * 删除供应商地址信息
     * @param id
     */
    void removeSupplierAddress(Long id);
}
