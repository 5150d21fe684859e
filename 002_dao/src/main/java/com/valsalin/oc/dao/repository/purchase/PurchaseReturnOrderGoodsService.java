package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;

import java.util.List;

/**
 * <p>
 * 采购退货单商品 服务类
 * </p>
 */
public interface PurchaseReturnOrderGoodsService extends IService<OcPurchaseReturnOrderGoods> {

    /**
     * 根据id查询
     *
     * @param id
     */
    OcPurchaseReturnOrderGoods findById(Long id);

    /**
     * 采购退货单id查询
     *
     * @param purchaseReturnOrderId
     */
    List<OcPurchaseReturnOrderGoods> findByPurchaseReturnOrderId(Long purchaseReturnOrderId);
}
