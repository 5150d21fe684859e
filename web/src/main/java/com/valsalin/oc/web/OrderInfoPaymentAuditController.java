/*
 * Accepts an order query and has the business bean generate receipts for the matched orders and
 * write them off in bulk. The endpoint answers an empty success once that call returns.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.business.OrderInfoPaymentAuditBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 按订单编号批量生成实收并核销
 */
@RestController
@RequestMapping("api/oc/order_info_payment_audit")
public class OrderInfoPaymentAuditController {

    @Autowired
    private OrderInfoPaymentAuditBiz orderInfoPaymentAuditBiz;

    @PostMapping("/v1/save_batch_fc_fr_register")
    public ApiResponse<Void> saveBatchFcFrRegister(@RequestBody QueryOrderInfoDTO dto) {
        // The bean's call passes no value back and the next line answers success unconditionally,
        // so a failure can reach the caller only as an exception thrown from here.
        orderInfoPaymentAuditBiz.saveBatchFcFrRegister(dto);
        return ApiResponse.success();
    }
}
