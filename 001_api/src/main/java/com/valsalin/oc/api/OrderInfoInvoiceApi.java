package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoInvoiceVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 销售订单发票服务
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/order_info_invoice")
public interface OrderInfoInvoiceApi {


    /**
     * 销售订单发票
     *
     * @param orderInfoQueryDTO 查询条件
     * @return 返回结果
     */
    @PostMapping("/v1/select_invoice_by_order_id")
    ApiResponse<List<OrderInfoInvoiceVO>> selectInvoiceByOrderId(@RequestBody OrderInfoQueryDTO orderInfoQueryDTO);
}
