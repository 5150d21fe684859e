/*
 * Issues and cancels inbound notices for purchase orders: each endpoint passes its
 * PurchaseOrderQueryDTO to OcPurchaseOrderInBiz and answers a data-less success once that call
 * returns. Both carry OrderLogAnno with business type 7 and idName id; only the action label
 * differs.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.service.business.purchase.OcPurchaseOrderInBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 采购订单入库通知
 */
@RestController
@RequestMapping("api/oc/oc_purchase_order_in")
public class OcPurchaseOrderInController {

    @Autowired
    private OcPurchaseOrderInBiz ocPurchaseOrderInBiz;

    @OrderLogAnno(value = "下达入库通知", bizType = "7", idName = "id")
    @PostMapping("/v1/issue_in_notice")
    public ApiResponse<Void> issueInNotice(@RequestBody PurchaseOrderQueryDTO dto) {
        // If the biz throws, the success reply is skipped and ApiExceptionHandler answers with the
        // exception's message instead.
        ocPurchaseOrderInBiz.issueInNotice(dto);
        return ApiResponse.success();
    }

    @OrderLogAnno(value = "取消入库通知", bizType = "7", idName = "id")
    @PostMapping("/v1/cancel_in_notice")
    public ApiResponse<Void> cancelInNotice(@RequestBody PurchaseOrderQueryDTO dto) {
        ocPurchaseOrderInBiz.cancelInNotice(dto);
        return ApiResponse.success();
    }
}
