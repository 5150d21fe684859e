/*
 * Implements SalesReturnOrderApi by turning a return id and its source order id into a
 * SalesReturnDetailDTO and asking SalesReturnBiz for the return detail.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.SalesReturnOrderApi;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailVO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.service.business.SalesReturnBiz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/oc_sales_return")
public class SalesReturnOrderApiController implements SalesReturnOrderApi {

    @Autowired
    private SalesReturnBiz salesReturnBiz;

    @Override
    public ApiResponse<SalesReturnDetailVO> selectSalesReturnDetailByOrderId(long salesReturnOrderId, long sourceOrderId) {
        // A fresh DTO carries only the two ids, so every other field is at its default when the
        // biz reads it.
        SalesReturnDetailDTO dto = new SalesReturnDetailDTO();
        dto.setSalesReturnId(salesReturnOrderId);
        dto.setOrderInfoId(sourceOrderId);
        // The biz receives false as its second argument, and its result is wrapped as success
        // data.
        return ApiResponse.success(salesReturnBiz.selectSalesReturnDetail(dto, false));
    }
}
