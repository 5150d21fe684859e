package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.OrderOADTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 订单流程表 - 提供外部接口调用
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/oc_order_process")
public interface OrderProcessApi {

    /**
     * 确认订单OA回调接口
     * @param orderOADTO 请求参数
     * @return 返回结果
     */
    @RequestMapping(method = RequestMethod.POST, value = "/v1/confirm_order_oa_callback")
    ApiResponse<String> confirmOrderOACallback(@RequestBody OrderOADTO orderOADTO);
}
