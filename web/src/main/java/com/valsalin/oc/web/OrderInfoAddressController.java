/*
 * Serves two address operations on sales orders, both delegated to OrderInfoAddressBiz. One is a
 * check that takes a whole OrderInfo entity as its body and answers with a RepetitionAddressDTO.
 * The other is a push to customer addresses that answers with no data.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.RepetitionAddressDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.business.OrderInfoAddressBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 销售订单收货地址（地址与手机号的修复任务在 TaskController）
 */
@RestController
@RequestMapping("api/oc/order_info_address")
public class OrderInfoAddressController {

    @Autowired
    private OrderInfoAddressBiz orderInfoAddressBiz;

    /**
     * Binds the request body straight onto the OrderInfo entity rather than onto a DTO, so every
     * field of that entity a client sends is handed to the Biz.
     */
    @PostMapping("/v1/repetition_address")
    public ApiResponse<RepetitionAddressDTO> repetitionAddress(@RequestBody OrderInfo orderInfo) {
        return ApiResponse.success(orderInfoAddressBiz.repetitionAddress(orderInfo));
    }

    /** Pushes the orders' addresses into the customer centre's addresses; the orders themselves don't change. */
    @PostMapping("/v1/update_customer_address")
    public ApiResponse<Void> updateCustomerAddress(@RequestBody QueryOrderInfoDTO dto) {
        // Success is returned unconditionally once this call returns, so a failed push can only
        // surface as an exception.
        orderInfoAddressBiz.updateCustomerAddress(dto);
        return ApiResponse.success();
    }
}
