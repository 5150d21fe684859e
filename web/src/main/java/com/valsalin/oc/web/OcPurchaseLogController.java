/*
 * Offers one endpoint that passes an OcPurchaseLogQueryDTO to
 * OcPurchaseLogBiz.sgCallbackDataSendFc and returns the reply that method builds.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.purchase.OcPurchaseLogQueryDTO;
import com.valsalin.oc.service.business.purchase.OcPurchaseLogBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 采购应付费用手工重传
 */
@RestController
@RequestMapping("api/oc/oc_purchase_log")
public class OcPurchaseLogController {

    @Autowired
    private OcPurchaseLogBiz ocPurchaseLogBiz;

    @PostMapping("/v1/sg_callback_data_send_fc")
    public ApiResponse<Void> sgCallbackDataSendFc(@RequestBody OcPurchaseLogQueryDTO dto) {
        // The biz builds the ApiResponse, so a failed reply it returns reaches the client as is,
        // not through ApiExceptionHandler.
        return ocPurchaseLogBiz.sgCallbackDataSendFc(dto);
    }
}
