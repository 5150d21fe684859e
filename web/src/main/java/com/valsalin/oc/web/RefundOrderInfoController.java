/*
 * Handles refund-only orders: creation and save-and-submit, cancelling approval and audit,
 * cancelling after-sales, deletion, record-card confirmation, paging, detail and list queries, and
 * updates. Every handler passes its input to RefundOrderInfoBiz and wraps the result in
 * ApiResponse.success. Handlers that act on one order through a DTO or a refundId carry
 * @RefundLogAnno with bizType "1", while those taking id lists carry none. Batch actions report
 * through BasicsBatchVO, whereas single-id actions return no data on success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.refund.BeforeBatchCancelAuditVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoBuildVO;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.service.business.RefundOrderInfoBiz;
import com.valsalin.oc.service.page.PageResult;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 仅退款单 (the single refund id is named refundId, where RefundAspect looks for it)
 */
@RestController
@RequestMapping("api/oc/refund_order_info")
public class RefundOrderInfoController {

    @Autowired
    private RefundOrderInfoBiz refundOrderInfoBiz;

    @RefundLogAnno(value = "退款单创建", bizType = "1")
    @PostMapping("/v1/generate_refund_order")
    public ApiResponse<Long> generateRefundOrder(@Valid @RequestBody RefundOrderGenerateDTO dto) {
        // Creation and save_and_submit bind the same validated RefundOrderGenerateDTO; only the
        // biz method called differs, and each yields a Long.
        return ApiResponse.success(refundOrderInfoBiz.generateRefundOrder(dto));
    }

    @RefundLogAnno(value = "退款单提交", bizType = "1")
    @PostMapping("/v1/save_and_submit")
    public ApiResponse<Long> saveAndSubmit(@Valid @RequestBody RefundOrderGenerateDTO dto) {
        return ApiResponse.success(refundOrderInfoBiz.saveAndSubmit(dto));
    }

    @PostMapping("/v1/cancel_approval")
    public ApiResponse<BasicsBatchVO> cancelApproval(@RequestBody List<Long> refundOrderInfoIds) {
        return ApiResponse.success(refundOrderInfoBiz.cancelApproval(refundOrderInfoIds));
    }

    @PostMapping("/v1/before_batch_cancel_approval")
    public ApiResponse<List<BeforeBatchCancelAuditVO>> beforeBatchCancelApproval(@RequestBody List<Long> ids) {
        // Takes the same kind of id list as cancel_approval and returns one
        // BeforeBatchCancelAuditVO list from the biz.
        return ApiResponse.success(refundOrderInfoBiz.beforeBatchCancelApproval(ids));
    }

    @RefundLogAnno(value = "取消审核", bizType = "1")
    @PostMapping("/v1/cancel_audit")
    public ApiResponse<Void> cancelAudit(@RequestParam Long refundId) {
        refundOrderInfoBiz.cancelAudit(refundId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "取消售后", bizType = "1")
    @PostMapping("/v1/cancel_after_sales")
    public ApiResponse<Void> cancelAfterSales(@RequestParam Long refundId) {
        refundOrderInfoBiz.cancelAfterSales(refundId);
        return ApiResponse.success();
    }

    @PostMapping("/v1/delete_refund_order")
    public ApiResponse<BasicsBatchVO> deleteRefundOrder(@RequestBody List<Long> refundOrderInfoIds) {
        // Deletion and record-card confirmation both take id lists and report per-batch results
        // through BasicsBatchVO.
        return ApiResponse.success(refundOrderInfoBiz.deleteRefundOrder(refundOrderInfoIds));
    }

    @PostMapping("/v1/confirm_record_card")
    public ApiResponse<BasicsBatchVO> confirmRecordCard(@RequestBody List<Long> refundOrderInfoIds) {
        return ApiResponse.success(refundOrderInfoBiz.confirmRecordCard(refundOrderInfoIds));
    }

    @PostMapping("/v1/query_refund_order_page")
    public ApiResponse<PageResult> queryRefundOrderPage(@RequestBody QueryRefundOrderDTO dto) {
        return ApiResponse.success(refundOrderInfoBiz.queryRefundOrderPage(dto));
    }

    @PostMapping("/v1/query_refund_order_detail")
    public ApiResponse<RefundOrderInfoBuildVO> queryRefundOrderDetail(@RequestParam Long refundId, @RequestParam(required = false) Boolean isPcShow) {
        return ApiResponse.success(refundOrderInfoBiz.queryRefundOrderDetail(refundId, isPcShow));
    }

    @PostMapping("/v1/select_refund_order_info_list")
    public ApiResponse<List<OcRefundOrderInfo>> selectRefundOrderInfoList(@RequestParam Long orderInfoId) {
        return ApiResponse.success(refundOrderInfoBiz.selectRefundOrderInfoList(orderInfoId));
    }

    @PostMapping("/v1/query_latest_approval")
    public ApiResponse<List<OcRefundOrderInfo>> queryLatestApproval() {
        // Takes no input at all; whatever scoping applies to the list is decided inside the biz.
        return ApiResponse.success(refundOrderInfoBiz.queryLatestApproval());
    }

    @RefundLogAnno(value = "退款单更新", bizType = "1")
    @PostMapping("/v1/update_oc_refund_order_info")
    public ApiResponse<Void> updateOcRefundOrderInfo(@RequestBody OcRefundOrderInfo ocRefundOrderInfo) {
        // The raw entity is bound from the body without @Valid, so whatever fields the client
        // sends land on it unchecked here.
        refundOrderInfoBiz.updateOcRefundOrderInfo(ocRefundOrderInfo);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "更新业务员", bizType = "1")
    @PostMapping("/v1/update_salesman")
    public ApiResponse<Void> updateSalesman(@Valid @RequestBody RefundOrderDTO dto) {
        refundOrderInfoBiz.updateSalesman(dto);
        return ApiResponse.success();
    }
}
