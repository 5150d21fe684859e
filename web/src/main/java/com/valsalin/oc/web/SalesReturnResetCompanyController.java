/*
 * Exposes one POST endpoint that resets the company on the sales returns selected by a
 * SalesReturnQueryDTO. It hands the query to SalesReturnResetCompanyBiz and returns that biz's
 * ApiResponse unchanged.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.service.business.SalesReturnResetCompanyBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 售后单重置公司 (runs as an async task; the answer names the task)
 */
@RestController
@RequestMapping("api/oc/sales_return_reset_company")
public class SalesReturnResetCompanyController {

    @Autowired
    private SalesReturnResetCompanyBiz salesReturnResetCompanyBiz;

    @PostMapping("/v1/reset_sales_return_company")
    public ApiResponse<String> resetSalesReturnCompany(@RequestBody SalesReturnQueryDTO dto) {
        // The biz builds the whole response, so its code, message and content reach the caller
        // without being wrapped here.
        return salesReturnResetCompanyBiz.resetSalesReturnCompany(dto);
    }
}
