/*
 * Saves a supplier sent in an ApiRequest envelope through SupplierBiz.saveSupplier and answers an
 * empty success once that call returns.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.supplier.SupplierDTO;
import com.valsalin.oc.service.business.SupplierBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 供应商
 */
@RestController
@RequestMapping("api/oc/supplier")
public class SupplierController {

    @Autowired
    private SupplierBiz supplierBiz;

    @PostMapping("/v1/save_supplier")
    public ApiResponse<Void> saveSupplier(@RequestBody ApiRequest<SupplierDTO> request) {
        // There is no result to inspect, so the request fails only if this call throws.
        supplierBiz.saveSupplier(request);
        return ApiResponse.success();
    }
}
