package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSaveDTO;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrder;

import jakarta.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 销售订单物流表 - 服务 -外部调用
 *
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/oc_order_info_logistics")
public interface OrderInfoLogisticsApi {


    /**
     * 出库单物流发货保存
     *
     * @param orderInfoLogisticsSaveDTO 出库单物流保存信息
     * @return ApiResponse<Void>
     */
    @PostMapping("/v1/save_order_info_logistics")
    ApiResponse<Void> saveOrderInfoLogistics(@Valid @RequestBody OrderInfoLogisticsSaveDTO orderInfoLogisticsSaveDTO);

    /**
     * 出库单物流发货保存 - oms推送
     *
     * @param deliveryOrder 出库单物流保存信息
     * @return ApiResponse<Void>
     */
    @PostMapping("/v1/save_order_info_logistics_by_oms")
    ApiResponse<Void> saveOrderInfoLogisticsByOms(@Valid @RequestBody DeliveryOrder deliveryOrder);

}
