/*
 * Lists and removes PurchaseOrderAllotDetailWarehouse rows keyed by OcPurchaseOrderId, either for
 * one purchase order or for several at once. The work goes through MyBatis-Plus's generic service
 * and lambda query wrappers.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.PurchaseOrderAllotDetailWarehouseMapper;
import com.valsalin.oc.dao.repository.PurchaseOrderAllotDetailWarehouseService;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetailWarehouse;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PurchaseOrderAllotDetailWarehouseServiceImpl extends ServiceImpl<PurchaseOrderAllotDetailWarehouseMapper, PurchaseOrderAllotDetailWarehouse> implements PurchaseOrderAllotDetailWarehouseService {

    /**
     * Removes every warehouse row of one purchase order. If nothing matches, no row changes.
     */
    public void deleteBatchByPurchaseOrderId(Long purchaseOrderId) {
        LambdaQueryWrapper<PurchaseOrderAllotDetailWarehouse> query = new LambdaQueryWrapper<>();
        this.remove(query.eq(PurchaseOrderAllotDetailWarehouse::getOcPurchaseOrderId, purchaseOrderId));
    }

    /**
     * Returns the purchase order's warehouse rows in no set order, or an empty list if there are
     * none.
     */
    public List<PurchaseOrderAllotDetailWarehouse> selectByPurchaseOrderId(Long purchaseOrderId) {
        LambdaQueryWrapper<PurchaseOrderAllotDetailWarehouse> query = new LambdaQueryWrapper<>();
        query.eq(PurchaseOrderAllotDetailWarehouse::getOcPurchaseOrderId, purchaseOrderId);

        return this.list(query);
    }

    /**
     * Multi-order form of deleteBatchByPurchaseOrderId. It issues one DELETE with an IN condition,
     * so ids [1, 2] clear the rows of both orders together.
     */
    public void deleteBatchByPurchaseOrderIds(List<Long> purchaseOrderIds) {
        LambdaQueryWrapper<PurchaseOrderAllotDetailWarehouse> query = new LambdaQueryWrapper<>();
        this.remove(query.in(PurchaseOrderAllotDetailWarehouse::getOcPurchaseOrderId, purchaseOrderIds));
    }
}
