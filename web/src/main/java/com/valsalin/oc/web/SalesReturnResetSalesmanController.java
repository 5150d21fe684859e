/*
 * Offers two POST endpoints over SalesReturnResetSalesmanBiz for sales returns selected by the
 * same SalesReturnQueryDTO. The reset call yields a String and the update call yields a
 * BasicsBatchVO of batch results, and each result is wrapped in ApiResponse.success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.service.business.order.SalesReturnResetSalesmanBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 售后单重置/修改业务员
 */
@RestController
@RequestMapping("api/oc/sales_return_reset_salesman")
public class SalesReturnResetSalesmanController {

    @Autowired
    private SalesReturnResetSalesmanBiz salesReturnResetSalesmanBiz;

    @PostMapping("/v1/batch_reset_sales_return_salesman")
    public ApiResponse<String> batchResetSalesReturnSalesman(@RequestBody SalesReturnQueryDTO dto) {
        // Whatever the biz returns, null included, goes back as success, so a failure reaches the
        // caller only as an exception thrown inside the biz.
        return ApiResponse.success(salesReturnResetSalesmanBiz.batchResetSalesReturnSalesman(dto));
    }

    @PostMapping("/v1/batch_update_sales_return_salesman")
    public ApiResponse<BasicsBatchVO> batchUpdateSalesReturnSalesman(@RequestBody SalesReturnQueryDTO dto) {
        return ApiResponse.success(salesReturnResetSalesmanBiz.batchUpdateSalesReturnSalesman(dto));
    }
}
