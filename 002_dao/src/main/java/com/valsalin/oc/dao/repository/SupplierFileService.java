package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.SupplierFile;

/**
 * <p>
 * 供应商上传附件  服务类
 * </p>
 *
 */
public interface SupplierFileService extends IService<SupplierFile> {
    /**
     * 删除供应商上传文件信息
     * @param id
     */
    void removeSupplierFile(Long id, String uploadRecordCode);
}
