/*
 * Looks up, for one sales order, the Long that OrderInfoActivityBiz reports as its controlled
 * activity, and wraps it in ApiResponse.success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.business.OrderInfoActivityBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 销售订单参与的活动
 */
@RestController
@RequestMapping("api/oc/order_info_activity")
public class OrderInfoActivityController {

    @Autowired
    private OrderInfoActivityBiz orderInfoActivityBiz;

    @PostMapping("/v1/get_order_info_controlled_activity")
    public ApiResponse<Long> getOrderInfoControlledActivity(@RequestParam Long orderInfoId) {
        // orderInfoId must be in the query string; without it Spring refuses the call before the
        // biz runs.
        return ApiResponse.success(orderInfoActivityBiz.getOrderInfoControlledActivity(orderInfoId));
    }
}
