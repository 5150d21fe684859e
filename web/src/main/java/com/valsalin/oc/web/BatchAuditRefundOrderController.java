/*
 * Takes a list of refund-only orders and submits them for audit, by either the ordinary route or
 * the OA route, passing each list unchanged to BatchAuditRefundOrderBiz.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderBatchOprDTO;
import com.valsalin.oc.service.business.BatchAuditRefundOrderBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 仅退款单批量提交审核
 */
@RestController
@RequestMapping("api/oc/batch_audit_refund_order")
public class BatchAuditRefundOrderController {

    @Autowired
    private BatchAuditRefundOrderBiz batchAuditRefundOrderBiz;

    /**
     * The biz builds the whole ApiResponse, batch result included, so it is returned as is instead
     * of being wrapped in ApiResponse.success.
     */
    @PostMapping("/v1/batch_audit_refund_order")
    public ApiResponse<BasicsBatchVO> batchAuditRefundOrder(@RequestBody List<RefundOrderBatchOprDTO> dtoList) {
        return batchAuditRefundOrderBiz.batchAuditRefundOrder(dtoList);
    }

    /**
     * Same body and result types as the ordinary audit; only the biz method called differs.
     */
    @PostMapping("/v1/batch_audit_oa_refund_order")
    public ApiResponse<BasicsBatchVO> batchAuditOaRefundOrder(@RequestBody List<RefundOrderBatchOprDTO> dtoList) {
        return batchAuditRefundOrderBiz.batchAuditOaRefundOrder(dtoList);
    }
}
