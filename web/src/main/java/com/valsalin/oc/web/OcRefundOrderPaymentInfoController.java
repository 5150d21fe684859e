/*
 * Reads and deletes refund payment records: a lookup by business ids plus a refund payment type, a
 * lookup of one record by id, and a batch delete. The OcRefundOrderPaymentInfo entities go back to
 * clients as they are, with no DTO between.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.service.business.OcRefundOrderPaymentInfoBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 退款支付明细
 */
@RestController
@RequestMapping("api/oc/oc_refund_order_payment_info")
public class OcRefundOrderPaymentInfoController {

    @Autowired
    private OcRefundOrderPaymentInfoBiz ocRefundOrderPaymentInfoBiz;

    /**
     * The ids come from the body and refundPaymentType from a required query parameter.
     */
    @PostMapping("/v1/get_by_business_ids_and_refund_payment_type")
    public ApiResponse<List<OcRefundOrderPaymentInfo>> getByBusinessIdsAndRefundPaymentType(@RequestBody List<Long> ids, @RequestParam Integer refundPaymentType) {
        return ApiResponse.success(ocRefundOrderPaymentInfoBiz.getByBusinessIdsAndRefundPaymentType(ids, refundPaymentType));
    }

    /**
     * The only write here and the only endpoint with RefundLogAnno, using business type 1 where
     * the sales return batches use 2.
     */
    @RefundLogAnno(value = "删除退款支付信息", bizType = "1")
    @PostMapping("/v1/delete_refund")
    public ApiResponse<Void> deleteRefund(@RequestBody List<Long> reIds) {
        ocRefundOrderPaymentInfoBiz.deleteRefund(reIds);
        return ApiResponse.success();
    }

    @PostMapping("/v1/get_by_id")
    public ApiResponse<OcRefundOrderPaymentInfo> getById(@RequestParam Long paymentId) {
        return ApiResponse.success(ocRefundOrderPaymentInfoBiz.getById(paymentId));
    }
}
