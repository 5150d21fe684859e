package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.SupplierContact;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface SupplierContactService extends IService<SupplierContact> {
    /**
     * 删除供应商联系人信息
     * @param id
     */
    void removeSupplierContactIds(Long id);
}
