/*
 * Declares PurchaseOrderWarehouse storage access over MyBatis-Plus IService, adding operations
 * keyed by purchase order id.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.PurchaseOrderWarehouse;

import java.util.List;

/**
 * <p>
 * 采购明细 服务类
 * </p>
 *
 */
public interface PurchaseOrderWarehouseService extends IService<PurchaseOrderWarehouse> {

    void deleteBatchByPurchaseOrderId(Long purchaseOrderId);

    List<PurchaseOrderWarehouse> selectByPurchaseOrderId(Long purchaseOrderId);

    /**
     * List form of the single-id method above; it takes several order ids in one call.
     */
    void deleteBatchByPurchaseOrderIds(List<Long> purchaseOrderIds);
}
