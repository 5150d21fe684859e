/*
 * Serves the goods lines of purchase return orders. One endpoint queries goods for a list of query
 * DTOs; the other deletes goods using the same batch-operation DTO that the order controller uses
 * for whole orders. Both hand their input to PurchaseReturnOrderGoodsBiz and wrap the outcome in
 * ApiResponse.success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.purchase.PurchaseReturnOrderGoodsVO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderBatchOperationDTO;
import com.valsalin.oc.model.dto.purchase.QueryPurchaseReturnOrderGoodsDTO;
import com.valsalin.oc.service.business.purchase.PurchaseReturnOrderGoodsBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 采购退货单商品明细
 */
@RestController
@RequestMapping("api/oc/purchase_return_order_goods")
public class PurchaseReturnOrderGoodsController {

    @Autowired
    private PurchaseReturnOrderGoodsBiz purchaseReturnOrderGoodsBiz;

    @PostMapping("/v1/query_purchase_return_order_goods")
    public ApiResponse<List<PurchaseReturnOrderGoodsVO>> queryPurchaseReturnOrderGoods(@RequestBody List<QueryPurchaseReturnOrderGoodsDTO> goods) {
        return ApiResponse.success(purchaseReturnOrderGoodsBiz.queryPurchaseReturnOrderGoods(goods));
    }

    @PostMapping("/v1/delete_goods")
    public ApiResponse<Void> deleteGoods(@RequestBody @Valid PurchaseReturnOrderBatchOperationDTO dto) {
        // The DTO is validated first; success is returned only after the biz deletion returns
        // normally.
        purchaseReturnOrderGoodsBiz.deleteGoods(dto);
        return ApiResponse.success();
    }
}
