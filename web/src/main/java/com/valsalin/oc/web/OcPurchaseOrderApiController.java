/*
 * Implements OcPurchaseOrderApiApi to look purchase orders up by code through PurchaseOrderBiz;
 * the method declares no mapping itself, so its path and bindings come from the interface.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OcPurchaseOrderApiApi;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderVO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.service.business.purchase.PurchaseOrderBiz;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/oc_purchase_order")
public class OcPurchaseOrderApiController implements OcPurchaseOrderApiApi {

    @Autowired
    private PurchaseOrderBiz purchaseOrderBiz;

    @Override
    public ApiResponse<List<PurchaseOrderVO>> queryPurchaseOrderListByCode(ApiRequest<PurchaseOrderQueryDTO> request) {
        // Only the request's jsonData reaches the biz; the list it returns is wrapped in
        // ApiResponse.success.
        return ApiResponse.success(purchaseOrderBiz.queryPurchaseOrderListByCode(request.getJsonData()));
    }
}
