/*
 * Implements OrderInfoInvoiceApi for other services. Its one method takes its route and binding
 * from that interface and wraps the Biz's invoice list as success. It shares the
 * api/oc/order_info_invoice base path with OrderInfoInvoiceController, so the interface paths must
 * not repeat that controller's paths.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderInfoInvoiceApi;
import com.valsalin.oc.api.model.vo.OrderInfoInvoiceVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.service.business.OrderInfoInvoiceBiz;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/order_info_invoice")
public class OrderInfoInvoiceApiController implements OrderInfoInvoiceApi {

    @Autowired
    private OrderInfoInvoiceBiz orderInfoInvoiceBiz;

    @Override
    public ApiResponse<List<OrderInfoInvoiceVO>> selectInvoiceByOrderId(OrderInfoQueryDTO orderInfoQueryDTO) {
        return ApiResponse.success(orderInfoInvoiceBiz.selectInvoiceByOrderId(orderInfoQueryDTO));
    }
}
