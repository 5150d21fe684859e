package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.PurchaseOrderWarehouse;

/**
 * <p>
 * 采购明细 服务类
 * </p>
 *
 */
public interface PurchaseOrderWarehouseService extends IService<PurchaseOrderWarehouse> {

}
