/*
 * Serves InvoiceApi's selectYesOrder under api/oc/invoice; the method declares no mapping itself,
 * so its path and bindings come from the interface.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.InvoiceApi;
import com.valsalin.oc.model.dto.order.invoice.QueryInvoiceDTO;
import com.valsalin.oc.service.business.InvoiceBiz;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/invoice")
public class InvoiceApiController implements InvoiceApi {

    @Autowired
    private InvoiceBiz invoiceBiz;

    @Override
    public ApiResponse<List<String>> selectYesOrder(ApiRequest<QueryInvoiceDTO> request) {
        // The whole ApiRequest goes to the biz, and its list of strings comes back wrapped in
        // ApiResponse.success.
        return ApiResponse.success(invoiceBiz.selectYesOrder(request));
    }
}
