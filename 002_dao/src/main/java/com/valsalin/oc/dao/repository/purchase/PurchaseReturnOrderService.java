package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.QueryPagePurchaseReturnOrderDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;

import java.util.List;

/**
 * <p>
 * 采购退货单-退货主表 服务类
 * </p>
 */
public interface PurchaseReturnOrderService extends IService<OcPurchaseReturnOrder> {

    /**
     * 生成采购退货单、
     *
     * @param ocPurchaseReturnOrder
     * @param ocPurchaseReturnOrderGoodsList
     */
    void generatePurchaseReturnOrder(OcPurchaseReturnOrder ocPurchaseReturnOrder, List<OcPurchaseReturnOrderGoods> ocPurchaseReturnOrderGoodsList);

    /**
     * 根据id查询退货单
     *
     * @param returnOrderId
     */
    OcPurchaseReturnOrder findById(Long returnOrderId);

    /**
     * 采购退货单，取消确认
     *
     * @param updatePurchaseReturnOrderList
     */
    void cancelConfirm(List<OcPurchaseReturnOrder> updatePurchaseReturnOrderList);

    /**
     * 采购退货单，确认退货单
     *
     * @param purchaseReturnOrderList
     */
    void confirmPurchaseReturnOrder(List<OcPurchaseReturnOrder> purchaseReturnOrderList);

    /**
     * 采购退货单，审核
     *
     * @param purchaseReturnOrderList
     */
    void audit(List<OcPurchaseReturnOrder> purchaseReturnOrderList);

    /**
     * 采购退货单，反审核
     *
     * @param ocPurchaseReturnOrder
     */
    void cancelAudit(OcPurchaseReturnOrder ocPurchaseReturnOrder);

    /**
     * 采购退货单，出库通知
     *
     * @param ocPurchaseReturnOrder
     */
    void outboundNotice(OcPurchaseReturnOrder ocPurchaseReturnOrder);

    /**
     * 采购退货单，取消出库通知
     *
     * @param ocPurchaseReturnOrder
     */
    void cancelOutboundNotice(OcPurchaseReturnOrder ocPurchaseReturnOrder);

    /**
     * 采购退货单，查询分页
     *
     * @param page
     * @param queryDTO
     * @return
     */
    Page<PurchaseReturnOrderDTO> queryPgeByParams(Page<OcPurchaseReturnOrder> page, QueryPagePurchaseReturnOrderDTO queryDTO);

    /**
     * 采购退货单，查询数量
     *
     * @param queryDTO
     * @return
     */
    Integer queryCountByParams(QueryPagePurchaseReturnOrderDTO queryDTO);
}
