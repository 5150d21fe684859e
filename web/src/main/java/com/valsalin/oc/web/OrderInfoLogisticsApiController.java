/*
 * Implements OrderInfoLogisticsApi so other services can record shipment logistics, either from
 * the order centre's own save DTO or from a DeliveryOrder of the oms wharf model. Both methods
 * return the Biz's ApiResponse unchanged. The base path differs from
 * OrderInfoLogisticsController's by its oc_ prefix, so the two controllers cannot clash.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderInfoLogisticsApi;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSaveDTO;
import com.valsalin.oc.service.business.OrderInfoLogisticsBiz;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/oc_order_info_logistics")
public class OrderInfoLogisticsApiController implements OrderInfoLogisticsApi {

    @Autowired
    private OrderInfoLogisticsBiz orderInfoLogisticsBiz;

    @Override
    public ApiResponse<Void> saveOrderInfoLogistics(OrderInfoLogisticsSaveDTO orderInfoLogisticsSaveDTO) {
        return orderInfoLogisticsBiz.saveOrderInfoLogistics(orderInfoLogisticsSaveDTO);
    }

    @Override
    public ApiResponse<Void> saveOrderInfoLogisticsByOms(DeliveryOrder deliveryOrder) {
        return orderInfoLogisticsBiz.saveOrderInfoLogisticsByOms(deliveryOrder);
    }
}
