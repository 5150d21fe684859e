package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.SupplierErtificate;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface SupplierErtificateService extends IService<SupplierErtificate> {
    /**
     * 删除供应商资质信息
     * @param id
     */
    void removeSupplierErtificate(Long id);
}
