/*
 * Declares a Spring Cloud OpenFeign client that asks the service registered as valsalin-oc for
 * purchase orders matching the given codes, wrapping the query in ApiRequest and receiving a list
 * of purchase order views inside ApiResponse.
 */
package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderVO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The path prefix applies to every method, so the one call posts to
 * api/oc/oc_purchase_order/v1/query_purchase_order_list_by_code.
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/oc_purchase_order")
public interface OcPurchaseOrderApiApi {
    /**
     * 根据采购单号查询采购单
     *
     * @param request 采购单单号请求条件
     * @return 采购单信息响应
     */
    @PostMapping("/v1/query_purchase_order_list_by_code")
    ApiResponse<List<PurchaseOrderVO>> queryPurchaseOrderListByCode(@Valid @RequestBody ApiRequest<PurchaseOrderQueryDTO> request);

}
