package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.SupplierReceivePayment;

/**
 * <p>
 * 供应商信息  服务类
 * </p>
 *
 */
public interface SupplierReceivePaymentService extends IService<SupplierReceivePayment> {
    /**
     * 删除供应收货信息
     * @param id
     */
    void removeSupplierReceivePayment(Long id);
}
