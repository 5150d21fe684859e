/*
 * Groups a purchase order's header with its related lists for a single detail response. Lombok
 * @Data supplies accessors, and no field is filled or checked here.
 */
package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

import java.util.List;

/**
 * <p>
 * 详情明细
 * </p>
 *
 */
@Data
public class PurchaseOrderDetailVO {

    /**
     * Header record of the order.
     */
    private PurchaseOrderVO purchaseOrder;

    private List<PurchaseOrderGoodsVO> goodsVOS;

    private List<PurchaseOrderGiftVO> giftVOS;

    /**
     * Per-SKU allotment rows.
     */
    private List<PurchaseOrderAllotDetailVO> detailVOS;

    private List<PurchaseOrderWarehouseVO> orderStoreVOS;

    /**
     * Uses the same element type as orderStoreVOS; only the field name tells the two lists apart.
     */
    private List<PurchaseOrderWarehouseVO> orderWarehouseVOS;
}
