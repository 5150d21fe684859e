/*
 * One POST endpoint that resets the salesman on orders selected by a query DTO. It returns the
 * bean's string wrapped in a success response.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.business.order.OrderInfoResetSalesmanBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单列表重置业务员
 */
@RestController
@RequestMapping("api/oc/order_info_reset_salesman")
public class OrderInfoResetSalesmanController {

    @Autowired
    private OrderInfoResetSalesmanBiz orderInfoResetSalesmanBiz;

    @PostMapping("/v1/batch_reset_order_info_salesman")
    public ApiResponse<String> batchResetOrderInfoSalesman(@RequestBody QueryOrderInfoDTO dto) {
        // Whatever string the bean returns is wrapped as a success, so the bean can signal failure
        // to the caller only by throwing.
        return ApiResponse.success(orderInfoResetSalesmanBiz.batchResetOrderInfoSalesman(dto));
    }
}
