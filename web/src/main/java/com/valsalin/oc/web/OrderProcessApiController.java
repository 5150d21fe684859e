package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderProcessApi;
import com.valsalin.oc.model.dto.order.OrderOADTO;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/oc_order_process")
public class OrderProcessApiController implements OrderProcessApi {

    /**
     * No Biz serves this: order OA results arrive over MQ (OrderInfoCallBack).
     */
    @Override
    public ApiResponse<String> confirmOrderOACallback(OrderOADTO orderOADTO) {
        return ApiResponse.failed("confirm_order_oa_callback is not served: order OA results arrive over MQ");
    }
}
