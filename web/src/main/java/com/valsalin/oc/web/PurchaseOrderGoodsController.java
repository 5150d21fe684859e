/*
 * One POST endpoint that deletes goods lines of a purchase order. The body is validated, the
 * deletion runs in the goods business bean, and the call answers an empty success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGoodsQueryDTO;
import com.valsalin.oc.service.business.purchase.PurchaseOrderGoodsBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 采购订单商品明细
 */
@RestController
@RequestMapping("api/oc/purchase_order_goods")
public class PurchaseOrderGoodsController {

    @Autowired
    private PurchaseOrderGoodsBiz purchaseOrderGoodsBiz;

    /**
     * Logged under business type 7 like the purchase order writes, keyed by the body's
     * purchaseOrderId rather than by a goods line id.
     */
    @OrderLogAnno(value = "采购订单商品删除", bizType = "7", idName = "purchaseOrderId")
    @PostMapping("/v1/delete_purchase_order_goods")
    public ApiResponse<Void> deletePurchaseOrderGoods(@RequestBody @Valid PurchaseOrderGoodsQueryDTO dto) {
        purchaseOrderGoodsBiz.deletePurchaseOrderGoods(dto);
        return ApiResponse.success();
    }
}
