/*
 * Saves one refund message log entry per call by passing the OcRefundTtxLogDTO body to
 * OcRefundTtxLogBiz.saveRefundTtxLog.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.service.business.OcRefundTtxLogBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 通天晓退款消息日志
 */
@RestController
@RequestMapping("api/oc/oc_refund_ttx_log")
public class OcRefundTtxLogController {

    @Autowired
    private OcRefundTtxLogBiz ocRefundTtxLogBiz;

    @PostMapping("/v1/save_refund_ttx_log")
    public ApiResponse<Void> saveRefundTtxLog(@RequestBody OcRefundTtxLogDTO dto) {
        // The save returns nothing, so the reply only tells the caller that the call ended without
        // an exception.
        ocRefundTtxLogBiz.saveRefundTtxLog(dto);
        return ApiResponse.success();
    }
}
