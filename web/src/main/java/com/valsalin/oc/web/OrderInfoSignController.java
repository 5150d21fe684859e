/*
 * Logistics signing for orders: it lists the logistics records of one order, records a sign with
 * feedback, and confirms or returns a sign. The sign and confirm endpoints take the DTO inside an
 * ApiRequest envelope and pass the whole envelope on, returning the bean's raw ApiResponse.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoSignVo;
import com.valsalin.oc.model.dto.order.OrderInfoSignDTO;
import com.valsalin.oc.service.business.OrderInfoSignBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 订单物流签收：物流列表、签收与反馈、确认签收/退回
 */
@RestController
@RequestMapping("api/oc/order_info_sign")
public class OrderInfoSignController {

    @Autowired
    private OrderInfoSignBiz orderInfoSignBiz;

    @PostMapping("/v1/select_logistics_list")
    public ApiResponse<List<OrderInfoSignVo>> selectLogisticsList(@RequestParam Long orderInfoId) {
        // orderInfoId is a required request parameter, so Spring rejects the call before this
        // method runs if it is missing.
        return ApiResponse.success(orderInfoSignBiz.selectLogisticsList(orderInfoId));
    }

    @PostMapping("/v1/sign")
    public ApiResponse sign(@RequestBody ApiRequest<OrderInfoSignDTO> apiRequest) {
        // The response type is raw, so its payload is whatever the bean puts there. Neither this
        // body nor the confirm body is validated in this class.
        return orderInfoSignBiz.sign(apiRequest);
    }

    @PostMapping("/v1/confirm_sign")
    public ApiResponse confirmSign(@RequestBody ApiRequest<OrderInfoSignDTO> apiRequest) {
        return orderInfoSignBiz.confirmSign(apiRequest);
    }
}
