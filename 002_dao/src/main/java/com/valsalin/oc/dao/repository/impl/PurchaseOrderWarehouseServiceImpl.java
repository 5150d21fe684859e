/*
 * Removes and lists purchase-order warehouse rows by their owning purchase order, using
 * MyBatis-Plus. Each method builds a lambda wrapper on the purchase-order id column and passes it
 * to the inherited remove or list call. Every query therefore runs against the one table behind
 * PurchaseOrderWarehouseMapper, and no state is kept between calls.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.PurchaseOrderWarehouseMapper;
import com.valsalin.oc.dao.repository.PurchaseOrderWarehouseService;
import com.valsalin.oc.model.entity.PurchaseOrderWarehouse;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PurchaseOrderWarehouseServiceImpl extends ServiceImpl<PurchaseOrderWarehouseMapper, PurchaseOrderWarehouse> implements PurchaseOrderWarehouseService {

    @Override
    public void deleteBatchByPurchaseOrderId(Long purchaseOrderId) {
        LambdaQueryWrapper<PurchaseOrderWarehouse> consigneeQueryWrapper = new LambdaQueryWrapper<>();
        consigneeQueryWrapper.eq(PurchaseOrderWarehouse::getOcPurchaseOrderId, purchaseOrderId);
        // Deletes every row whose purchase-order id equals the argument in one statement; an order
        // with no rows deletes nothing.
        this.remove(consigneeQueryWrapper);
    }

    @Override
    public List<PurchaseOrderWarehouse> selectByPurchaseOrderId(Long purchaseOrderId) {
        LambdaQueryWrapper<PurchaseOrderWarehouse> consigneeQueryWrapper = new LambdaQueryWrapper<>();
        consigneeQueryWrapper.eq(PurchaseOrderWarehouse::getOcPurchaseOrderId, purchaseOrderId);
        return this.list(consigneeQueryWrapper);
    }

    @Override
    public void deleteBatchByPurchaseOrderIds(java.util.List<Long> purchaseOrderIds) {
        LambdaQueryWrapper<PurchaseOrderWarehouse> consigneeQueryWrapper = new LambdaQueryWrapper<>();
        // Matches rows whose purchase-order id is any element of the list, so one call clears the
        // rows of several orders at once.
        consigneeQueryWrapper.in(PurchaseOrderWarehouse::getOcPurchaseOrderId, purchaseOrderIds);
        this.remove(consigneeQueryWrapper);
    }

}
