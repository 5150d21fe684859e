/*
 * Implements SalesReturnLogisticsApi by saving return logistics through SalesReturnLogisticsBiz,
 * with no logic of its own.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.SalesReturnLogisticsApi;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSaveDTO;
import com.valsalin.oc.service.business.SalesReturnLogisticsBiz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/oc_sales_return_logistics")
public class SalesReturnLogisticsApiController implements SalesReturnLogisticsApi {

    @Autowired
    private SalesReturnLogisticsBiz salesReturnLogisticsBiz;

    @Override
    public ApiResponse<Void> saveSalesReturnLogistics(OrderInfoLogisticsSaveDTO orderInfoLogisticsSaveDTO) {
        // The DTO passes through unchanged, and the biz's ApiResponse is returned as is, so
        // failures are reported by that layer.
        return salesReturnLogisticsBiz.saveSalesReturnLogistics(orderInfoLogisticsSaveDTO);
    }
}
