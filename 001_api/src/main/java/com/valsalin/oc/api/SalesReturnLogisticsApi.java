package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSaveDTO;

import jakarta.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * <p>
 * 销售售后物流信息表 服务
 * </p>
 *
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/oc_sales_return_logistics")
public interface SalesReturnLogisticsApi {
    /**
     * 售后物流信息保存
     *
     * @param orderInfoLogisticsSaveDTO 物流保存信息
     * @return ApiResponse<Void>
     */
    @PostMapping("/v1/save_sales_return_logistics")
    ApiResponse<Void> saveSalesReturnLogistics(@Valid @RequestBody OrderInfoLogisticsSaveDTO orderInfoLogisticsSaveDTO);

}
