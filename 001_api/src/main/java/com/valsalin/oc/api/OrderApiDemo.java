/*
 * Declares an OpenFeign client that fetches a single order view by its integer id from the service
 * named yifei-demo.
 */
package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * No path prefix is set, so the call posts to getById under the service root, sending orderId as a
 * request parameter.
 */
@FeignClient(name = "yifei-demo")
public interface OrderApiDemo{

    /**
     * 根据订单id查询订单
     *
     * @param orderId 订单id
     * @return 订单视图对象
     */
    @PostMapping("getById")
    ApiResponse<OrderVO> selectOrderById(@RequestParam(required = true, name = "orderId") Integer orderId);

}
