/*
 * Declares storage access for purchase-order gift lines on top of the MyBatis-Plus IService
 * generic CRUD for PurchaseOrderGift. It adds reads and bulk operations keyed by the parent
 * purchase order id, plus a call that takes the parent PurchaseOrder together with gift ids.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderGift;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface PurchaseOrderGiftService extends IService<PurchaseOrderGift> {

    /**
     * 删除赠品并统计采购单金额
     *
     * @param purchaseOrder 采购单信息
     * @param ids           赠品ids
     */
    void delGiftAndUpdatePurchaseOrder(PurchaseOrder purchaseOrder, List<Long> ids);

    /**
     * 查找单据对应的赠品信息
     *
     * @param id              采购单
     * @param withOutGoCodeId skuId
     * @return
     */
    List<PurchaseOrderGift> queryPurchaseGiftByWithoutIds(Long id, List<Long> withOutGoCodeId);

    /**
     * Keyed only by the parent order id, unlike delGiftAndUpdatePurchaseOrder, which also receives
     * the order entity and explicit gift ids.
     */
    void deleteBatchByPurchaseOrderId(Long purchaseOrderId);

    List<PurchaseOrderGift> selectByPurchaseOrderId(Long purchaseOrderId);

    List<PurchaseOrderGift> selectGiftByParams(PurchaseOrderQueryDTO purchaseOrderQueryDTO);
}
