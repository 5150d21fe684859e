/*
 * Implements the order log API with two calls. One records a log through its log annotation alone;
 * the other saves a given log entry directly through the log business bean.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.log.business.OrderInfoLogBiz;
import com.valsalin.oc.model.dto.order.log.OrderInfoLogDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Neither method declares request mappings or body bindings here, so Spring takes them from the
 * OrderLogApi interface methods they override.
 */
@RestController
@RequestMapping("api/oc/log")
public class OrderLogApiController implements OrderLogApi {

    @Autowired
    private OrderInfoLogBiz orderInfoLogBiz;

    /**
     * LogAspect reads value, bizType and idName from the body and LogListener saves the log.
     */
    @Override
    @OrderLogAnno(value = "", bizType = "0")
    public ApiResponse<String> saveLog(SaveLogDTO saveLogDTO) {
        return ApiResponse.success();
    }

    @Override
    public ApiResponse<String> saveLogHand(OrderInfoLogDTO orderInfoLogDTO) {
        // Unlike saveLog, this path hands the DTO to the business bean and answers success only
        // after that call returns.
        orderInfoLogBiz.saveLogHand(orderInfoLogDTO);
        return ApiResponse.success();
    }
}
