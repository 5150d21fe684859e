package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogisticsItem;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderOutResult;

import java.util.List;

/**
 * <p>
 * 采购退货单-出库主表 服务类
 * </p>
 */
public interface OcPurchaseReturnOrderOutResultService extends IService<OcPurchaseReturnOrderOutResult> {

    /**
     * 插入或更新出库通知单
     *
     * @param purchaseReturnOrder
     * @param outResult
     * @param goodsList
     * @param logisticsList
     * @param logisticsItemsList
     */
    void insertOrUpdatePurchaseForSgCallback(OcPurchaseReturnOrder purchaseReturnOrder, OcPurchaseReturnOrderOutResult outResult,
                                             List<OcPurchaseReturnOrderGoods> goodsList, List<OcPurchaseLogistics> logisticsList,
                                             List<OcPurchaseLogisticsItem> logisticsItemsList);

}
