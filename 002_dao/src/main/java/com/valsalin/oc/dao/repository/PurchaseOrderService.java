package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetail;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;
import com.valsalin.oc.model.entity.purchase.OcPurchaseOrderInResult;

import java.util.List;

/**
 * <p>
 * 采购单，一品一单 服务类
 * </p>
 *
 */
public interface PurchaseOrderService extends IService<PurchaseOrder> {

    /**
     * 保存采购相关信息
     * @param purchaseOrder         采购单
     * @param purchaseOrderLogistics 物流信息
     * @param purchaseOrderInResult 入库信息
     * @param allotDetails          库存分配明细
     */
    void insertOrUpdatePurchaseForSgCallback(PurchaseOrder purchaseOrder, OcPurchaseLogistics purchaseOrderLogistics, OcPurchaseOrderInResult purchaseOrderInResult, List<PurchaseOrderAllotDetail> allotDetails);

    /**
     * 全部审核 采购单信息
     * @param purchaseOrderList
     * @param goodsAllList
     */
    void auditPurchaseOrderAndGoods(List<PurchaseOrder> purchaseOrderList, List<PurchaseOrderGoods> goodsAllList);
}
