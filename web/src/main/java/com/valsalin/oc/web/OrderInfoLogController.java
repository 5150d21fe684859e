/*
 * Serves the order operation-log list. The query DTO goes to OrderInfoLogBiz, which lives in the
 * same log package as OrderLogAnno, and the Biz's PageResult is wrapped as success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.business.OrderInfoLogBiz;
import com.valsalin.oc.model.dto.order.log.QueryOrderInfoLogDTO;
import com.valsalin.oc.service.page.PageResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 操作日志列表
 */
@RestController
@RequestMapping("api/oc/order_info_log")
public class OrderInfoLogController {

    @Autowired
    private OrderInfoLogBiz orderInfoLogBiz;

    /**
     * PageResult is used raw, so this signature does not fix the row type the client receives.
     */
    @PostMapping("/v1/query_order_info_log_list")
    public ApiResponse<PageResult> queryOrderInfoLogList(@RequestBody QueryOrderInfoLogDTO dto) {
        return ApiResponse.success(orderInfoLogBiz.queryOrderInfoLogList(dto));
    }
}
