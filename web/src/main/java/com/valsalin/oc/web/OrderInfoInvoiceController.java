/*
 * Back-office invoice endpoints for one order, both on OrderInfoInvoiceBiz: a save that writes an
 * order log, and a read keyed by the order id.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.order.AddOrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.OrderInfoInvoiceDTO;
import com.valsalin.oc.service.business.OrderInfoInvoiceBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单发票信息
 */
@RestController
@RequestMapping("api/oc/order_info_invoice")
public class OrderInfoInvoiceController {

    @Autowired
    private OrderInfoInvoiceBiz orderInfoInvoiceBiz;

    @OrderLogAnno(value = "保存发票信息", bizType = "4")
    @PostMapping("/v1/save_order_info_invoice")
    public ApiResponse<Void> saveOrderInfoInvoice(@RequestBody AddOrderInfoInvoiceDTO dto) {
        orderInfoInvoiceBiz.saveOrderInfoInvoice(dto);
        return ApiResponse.success();
    }

    /**
     * orderInfoId is a required request parameter, and the response type is OrderInfoInvoiceDTO
     * rather than a VO.
     */
    @PostMapping("/v1/query_order_info_invoice")
    public ApiResponse<OrderInfoInvoiceDTO> queryOrderInfoInvoice(@RequestParam Long orderInfoId) {
        return ApiResponse.success(orderInfoInvoiceBiz.queryOrderInfoInvoice(orderInfoId));
    }
}
