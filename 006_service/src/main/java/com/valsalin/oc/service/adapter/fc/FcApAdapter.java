/*
 * Forwards a purchase payable-expense save to the FC expense API and logs input and output at
 * debug level.
 */
package com.valsalin.oc.service.adapter.fc;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.FcApExpenseApi;
import com.valsalin.fc.model.dto.ap.FcApExpenseBillSaveDTO;
import com.valsalin.framework.api.model.ApiResponse;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * 应付信息
 */
@Component
@Slf4j
public class FcApAdapter {

    /**
     * Set only through the single constructor, which Spring uses for injection.
     */
    private final FcApExpenseApi fcApExpenseApi;

    public FcApAdapter(FcApExpenseApi fcApExpenseApi) {
        this.fcApExpenseApi = fcApExpenseApi;
    }

    /**
     * 采购单生成应付
     */
    public ApiResponse<Void> createFcApExpense(FcApExpenseBillSaveDTO fcApExpenseBillSaveDTO) {
        if (log.isDebugEnabled()) {
            log.debug("采购生成应付费用入参:{}", JSON.toJSONString(fcApExpenseBillSaveDTO));
        }
        ApiResponse<Void> response = fcApExpenseApi.saveApExpense(fcApExpenseBillSaveDTO);
        if (log.isDebugEnabled()) {
            log.debug("采购入库生成应付费用出参:{}", JSON.toJSONString(response));
        }
        // The response is returned without checking isSuccess, and nothing is thrown on failure,
        // so callers must inspect it themselves.
        return response;
    }
}
