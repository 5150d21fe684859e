/*
 * One POST endpoint that resets the company on orders matched by a query DTO. It passes back the
 * response the company-reset business bean builds.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.service.business.order.OrderResetCompanyBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单重置公司 (runs as an async task; the answer names the task)
 */
@RestController
@RequestMapping("api/oc/order_reset_company")
public class OrderResetCompanyController {

    @Autowired
    private OrderResetCompanyBiz orderResetCompanyBiz;

    @PostMapping("/v1/reset_order_company")
    public ApiResponse<String> resetOrderCompany(@RequestBody QueryOrderInfoDTO queryDto) {
        // The bean's own response is returned as is, which lets the bean report a failure status
        // without throwing an exception.
        return orderResetCompanyBiz.resetOrderCompany(queryDto);
    }
}
