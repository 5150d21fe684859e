package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 发票接口
 *
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/invoice")
public interface InvoiceApi {

    /**
     * 查询订单发票
     *
     * @param request 入参
     * @return 出参
     */
    @PostMapping("/v1/select_yes_order")
    ApiResponse<List<String>> selectYesOrder(@RequestBody ApiRequest<QueryInvoiceDTO> request);
}
