/*
 * Forwards a purchase-based payment application query to the finance service and checks only that
 * the call succeeded. Request and response are logged as JSON at debug level. The response carries
 * no content, so the method either returns normally or fails through AssertUtils with the remote
 * description.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcPaymentApplyApi;
import com.valsalin.fc.model.dto.apply.FcPaymentApplyQueryDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.util.AssertUtils;

import jakarta.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 付款申请单
 */
@Component
public class FcPaymentApplyAdapter {

    private static final Logger log = LoggerFactory.getLogger(FcPaymentApplyAdapter.class);

    @Resource
    private FcPaymentApplyApi fcPaymentApplyApi;

    /**
     * 查询付款申请单
     * @param queryDTO
     */
    public void queryPaymentApplyByPurchase(FcPaymentApplyQueryDTO queryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询付款申请单入参:{}", JSON.toJSONString(queryDTO));
        }
        ApiResponse<Void> response = fcPaymentApplyApi.queryPaymentApplyByPurchase(new ApiRequest<>(queryDTO));
        if (log.isDebugEnabled()) {
            log.debug("查询付款申请单出参:{}", JSON.toJSONString(response));
        }
        // Nothing is returned, so this assertion is the only way a failure reaches the caller.
        AssertUtils.isTrue(response.isSuccess(), response.getDesc());
    }
}
