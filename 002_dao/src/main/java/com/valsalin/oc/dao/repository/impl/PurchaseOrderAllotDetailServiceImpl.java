/*
 * Removes and lists PurchaseOrderAllotDetail rows keyed by their OcPurchaseOrderId, built on
 * MyBatis-Plus's generic service and lambda query wrappers.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.PurchaseOrderAllotDetailMapper;
import com.valsalin.oc.dao.repository.PurchaseOrderAllotDetailService;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetail;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PurchaseOrderAllotDetailServiceImpl extends ServiceImpl<PurchaseOrderAllotDetailMapper, PurchaseOrderAllotDetail> implements PurchaseOrderAllotDetailService {

    /**
     * Deletes all detail rows of one purchase order in a single statement. A null id deletes
     * nothing, since equality with NULL never matches.
     */
    public void deleteBatchByPurchaseOrderId(Long purchaseOrderId) {
        LambdaQueryWrapper<PurchaseOrderAllotDetail> query = new LambdaQueryWrapper<>();
        this.remove(query.eq(PurchaseOrderAllotDetail::getOcPurchaseOrderId, purchaseOrderId));
    }

    /**
     * Returns every detail row of the purchase order in no set order, or an empty list when there
     * are none.
     */
    public List<PurchaseOrderAllotDetail> selectByPurchaseOrderId(Long purchaseOrderId) {
        LambdaQueryWrapper<PurchaseOrderAllotDetail> query = new LambdaQueryWrapper<>();
        query.eq(PurchaseOrderAllotDetail::getOcPurchaseOrderId, purchaseOrderId);

        return this.list(query);
    }
}
