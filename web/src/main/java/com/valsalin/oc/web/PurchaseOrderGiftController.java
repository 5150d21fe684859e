/*
 * One POST endpoint that deletes gift lines of a purchase order. The body is validated, the
 * deletion runs in the gift business bean, and the call answers an empty success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGiftQueryDTO;
import com.valsalin.oc.service.business.purchase.PurchaseOrderGiftBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 采购订单赠品明细
 */
@RestController
@RequestMapping("api/oc/purchase_order_gift")
public class PurchaseOrderGiftController {

    @Autowired
    private PurchaseOrderGiftBiz purchaseOrderGiftBiz;

    /**
     * Logged under business type 7 like the purchase order writes, keyed by the body's
     * purchaseOrderId rather than by a gift line id.
     */
    @OrderLogAnno(value = "采购订单赠品删除", bizType = "7", idName = "purchaseOrderId")
    @PostMapping("/v1/delete_purchase_order_gift")
    public ApiResponse<Void> deletePurchaseOrderGift(@RequestBody @Valid PurchaseOrderGiftQueryDTO dto) {
        purchaseOrderGiftBiz.deletePurchaseOrderGift(dto);
        return ApiResponse.success();
    }
}
