/*
 * Handles inbound notices and ECP pushes for a sales return, each endpoint taking a required
 * returnGoodId and delegating to SalesReturnPushBiz. The two check_ endpoints are not logged.
 * Cancelling a notice, in the single or batch variant, and pushing to ECP carry @RefundLogAnno
 * with bizType "2". Each endpoint returns no data, so success only means the biz call returned
 * without throwing.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.service.business.SalesReturnPushBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 售后单入库通知与ECP推送。The return's id is named returnGoodId, as RefundAspect reads it.
 */
@RestController
@RequestMapping("api/oc/sales_return_push")
public class SalesReturnPushController {

    @Autowired
    private SalesReturnPushBiz salesReturnPushBiz;

    @PostMapping("/v1/check_issue_in_notice")
    public ApiResponse<Void> checkIssueInNotice(@RequestParam Long returnGoodId) {
        // Not logged, unlike the cancel below; any rejection from the biz surfaces as an exception
        // rather than a failed ApiResponse.
        salesReturnPushBiz.checkIssueInNotice(returnGoodId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "取消下达入库通知", bizType = "2")
    @PostMapping("/v1/cancel_issue_in_notice")
    public ApiResponse<Void> cancelIssueInNotice(@RequestParam Long returnGoodId) {
        salesReturnPushBiz.cancelIssueInNotice(returnGoodId);
        return ApiResponse.success();
    }

    @PostMapping("/v1/check_cancel_issue_in_notice")
    public ApiResponse<Void> checkCancelIssueInNotice(@RequestParam Long returnGoodId) {
        // Pairs with cancel_issue_in_notice as its unlogged check.
        salesReturnPushBiz.checkCancelIssueInNotice(returnGoodId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "取消下达入库通知", bizType = "2")
    @PostMapping("/v1/cancel_issue_in_notice_batch")
    public ApiResponse<Void> cancelIssueInNoticeBatch(@RequestParam Long returnGoodId) {
        // Despite the batch name, this endpoint takes a single returnGoodId rather than a list,
        // the same input as the single cancel.
        salesReturnPushBiz.cancelIssueInNoticeBatch(returnGoodId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "推送ecp退货申请", bizType = "2")
    @PostMapping("/v1/push_ecp_sales_return")
    public ApiResponse<Void> pushEcpSalesReturn(@RequestParam Long returnGoodId) {
        // Logged under the ECP push label; the push itself is carried out by the biz.
        salesReturnPushBiz.pushEcpSalesReturn(returnGoodId);
        return ApiResponse.success();
    }
}
