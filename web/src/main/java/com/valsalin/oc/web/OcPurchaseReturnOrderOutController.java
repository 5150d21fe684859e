/*
 * Confirms purchase return orders, either for a list of ids from the body or for one id from the
 * query string, through two overloads of OcPurchaseReturnOrderOutBiz.confirmPurchaseReturnOrder.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.business.purchase.OcPurchaseReturnOrderOutBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 采购退货单出库确认（两个重载只作校验）
 */
@RestController
@RequestMapping("api/oc/oc_purchase_return_order_out")
public class OcPurchaseReturnOrderOutController {

    @Autowired
    private OcPurchaseReturnOrderOutBiz ocPurchaseReturnOrderOutBiz;

    @PostMapping("/v1/confirm_purchase_return_order")
    public ApiResponse<Void> confirmPurchaseReturnOrder(@RequestBody List<Long> idList) {
        // The list overload returns nothing, so this endpoint builds its own success reply.
        ocPurchaseReturnOrderOutBiz.confirmPurchaseReturnOrder(idList);
        return ApiResponse.success();
    }

    @PostMapping("/v1/confirm_purchase_return_order_by_id")
    public ApiResponse<Void> confirmPurchaseReturnOrderById(@RequestParam Long id) {
        // The single-id overload returns an ApiResponse, which goes back unchanged rather than
        // wrapped.
        return ocPurchaseReturnOrderOutBiz.confirmPurchaseReturnOrder(id);
    }
}
