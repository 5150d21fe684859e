package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetailWarehouse;

/**
 * <p>
 * 商品项总账数量 服务类
 * </p>
 *
 */
public interface PurchaseOrderAllotDetailWarehouseService extends IService<PurchaseOrderAllotDetailWarehouse> {

}
