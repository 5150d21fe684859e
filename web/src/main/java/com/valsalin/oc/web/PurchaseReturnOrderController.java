/*
 * Exposes purchase-return-order operations as POST endpoints, each handing its bound input
 * straight to PurchaseReturnOrderBiz. The endpoints cover generating, deleting, confirming and
 * unconfirming, auditing and unauditing, outbound notices, generating purchase orders, finishing,
 * counting, querying and exporting. The controller keeps no state beyond the biz reference and
 * enforces no order between these steps itself. Bodies marked @Valid pass bean validation before
 * the biz is called, so a DTO that fails validation never reaches it.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.purchase.GeneratePurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseFinishDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderBatchOperationDTO;
import com.valsalin.oc.model.dto.purchase.QueryPagePurchaseReturnOrderDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.service.business.purchase.PurchaseReturnOrderBiz;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 采购退货单
 */
@RestController
@RequestMapping("api/oc/purchase_return_order")
public class PurchaseReturnOrderController {

    /**
     * Every endpoint delegates to this bean, and required injection means a missing bean fails at
     * context startup rather than on a request.
     */
    @Autowired
    private PurchaseReturnOrderBiz purchaseReturnOrderBiz;

    @PostMapping("/v1/generate_purchase_return_order")
    public ApiResponse<Long> generatePurchaseReturnOrder(@RequestBody @Valid GeneratePurchaseReturnOrderDTO dto) {
        // The Long handed back is whatever generatePurchaseReturnOrder returns, wrapped as success
        // data.
        return ApiResponse.success(purchaseReturnOrderBiz.generatePurchaseReturnOrder(dto));
    }

    @PostMapping("/v1/delete_purchase_return_order")
    public ApiResponse<Void> deletePurchaseReturnOrder(@RequestBody @Valid PurchaseReturnOrderBatchOperationDTO dto) {
        purchaseReturnOrderBiz.deletePurchaseReturnOrder(dto);
        // Success is reached only if the biz call returns normally; an exception from it
        // propagates instead of producing this response.
        return ApiResponse.success();
    }

    @PostMapping("/v1/confirm_purchase_return_order")
    public ApiResponse<List<OcPurchaseReturnOrder>> confirmPurchaseReturnOrder(@RequestBody @Valid PurchaseReturnOrderBatchOperationDTO dto) {
        return ApiResponse.success(purchaseReturnOrderBiz.confirmPurchaseReturnOrder(dto));
    }

    @PostMapping("/v1/cancel_confirm")
    public ApiResponse<List<OcPurchaseReturnOrder>> cancelConfirm(@RequestBody @Valid PurchaseReturnOrderBatchOperationDTO dto) {
        return ApiResponse.success(purchaseReturnOrderBiz.cancelConfirm(dto));
    }

    @PostMapping("/v1/audit")
    public ApiResponse<Void> audit(@RequestBody @Valid PurchaseReturnOrderBatchOperationDTO dto) {
        purchaseReturnOrderBiz.audit(dto);
        return ApiResponse.success();
    }

    @PostMapping("/v1/cancel_audit")
    public ApiResponse<String> cancelAudit(@RequestBody Long[] ids) {
        return ApiResponse.success(purchaseReturnOrderBiz.cancelAudit(ids));
    }

    @PostMapping("/v1/outbound_notice")
    public ApiResponse<Void> outboundNotice(@RequestParam Long id) {
        purchaseReturnOrderBiz.outboundNotice(id);
        return ApiResponse.success();
    }

    @PostMapping("/v1/cancel_outbound_notice")
    public ApiResponse<Void> cancelOutboundNotice(@RequestParam Long id) {
        purchaseReturnOrderBiz.cancelOutboundNotice(id);
        return ApiResponse.success();
    }

    @PostMapping("/v1/generate_purchase_order")
    public ApiResponse<String> generatePurchaseOrder(@RequestBody @Valid PurchaseReturnOrderBatchOperationDTO dto) {
        return ApiResponse.success(purchaseReturnOrderBiz.generatePurchaseOrder(dto));
    }

    @PostMapping("/v1/finish_purchase_return_order")
    public ApiResponse<Void> finishPurchaseReturnOrder(@RequestBody OcPurchaseFinishDTO dto) {
        // The biz's ApiResponse is returned as is rather than wrapped, so that layer decides
        // success or failure; the body is not bean-validated.
        return purchaseReturnOrderBiz.finishPurchaseReturnOrder(dto);
    }

    @PostMapping("/v1/query_count_by_params")
    public ApiResponse<Integer> queryCountByParams(@RequestBody QueryPagePurchaseReturnOrderDTO dto) {
        // The query DTO carries no @Valid, so any filter combination, including an empty one,
        // reaches the count query.
        return ApiResponse.success(purchaseReturnOrderBiz.queryCountByParams(dto));
    }

    @PostMapping("/v1/query_return_order")
    public ApiResponse<List<OcPurchaseReturnOrder>> queryReturnOrder(@RequestBody @Valid PurchaseReturnOrderBatchOperationDTO dto) {
        return ApiResponse.success(purchaseReturnOrderBiz.queryReturnOrder(dto));
    }

    @PostMapping("/v1/export")
    public void export(@RequestBody QueryPagePurchaseReturnOrderDTO dto, HttpServletResponse response) {
        purchaseReturnOrderBiz.export(dto, response);
    }
}
