package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>
 * 销售售后单 服务
 * </p>
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/oc_sales_return")
public interface SalesReturnOrderApi {

    /**
     * 查询售后详情
     * @param salesReturnOrderId 售后单id
     * @param sourceOrderId 来源订单id
     * @return 返回结果
     */
    @PostMapping("/v1/select_sales_return_detail_by_id")
    ApiResponse<SalesReturnDetailVO> selectSalesReturnDetailByOrderId(@RequestParam("salesReturnOrderId") long salesReturnOrderId,
                                                                      @RequestParam("sourceOrderId") long sourceOrderId);

}
