/*
 * Manages purchase demands: save, read one or a page, delete whole demands or single goods lines,
 * confirm, cancel audit or OA, and a query by period ids. Each endpoint forwards its body to
 * OcPurchaseDemandBiz; those with no result answer a data-less success once the biz returns. A
 * body marked @Valid that breaks a constraint is refused before the biz runs, and
 * ApiExceptionHandler answers with the first error's message.
 */
package com.valsalin.oc.web;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.purchase.AffirmDemandDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandGoods;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandIdDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandIdListDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandQueryDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemand;
import com.valsalin.oc.service.business.purchase.OcPurchaseDemandBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 采购需求
 */
@RestController
@RequestMapping("api/oc/oc_purchase_demand")
public class OcPurchaseDemandController {

    @Autowired
    private OcPurchaseDemandBiz ocPurchaseDemandBiz;

    /**
     * The reply's data is the Long the biz returns from the save.
     */
    @PostMapping("/v1/save_demand")
    public ApiResponse<Long> saveDemand(@RequestBody @Valid ApiRequest<OcPurchaseDemandDTO> request) {
        return ApiResponse.success(ocPurchaseDemandBiz.saveDemand(request));
    }

    @PostMapping("/v1/select_demand_details")
    public ApiResponse<OcPurchaseDemandQueryDTO> selectDemandDetails(@RequestBody @Valid ApiRequest<PurchaseDemandIdDTO> request) {
        return ApiResponse.success(ocPurchaseDemandBiz.selectDemandDetails(request));
    }

    @PostMapping("/v1/select_demand_page")
    public ApiResponse<Page<OcPurchaseDemandQueryDTO>> selectDemandPage(@RequestBody ApiRequest<PurchaseDemandQueryDTO> request) {
        return ApiResponse.success(ocPurchaseDemandBiz.selectDemandPage(request));
    }

    @PostMapping("/v1/delete_demand")
    public ApiResponse<Void> deleteDemand(@RequestBody @Valid ApiRequest<PurchaseDemandIdListDTO> request) {
        ocPurchaseDemandBiz.deleteDemand(request);
        return ApiResponse.success();
    }

    /**
     * Deletes goods lines named in a PurchaseDemandGoods body rather than whole demands.
     */
    @PostMapping("/v1/delete_demand_goods")
    public ApiResponse<Void> deleteDemandGoods(@RequestBody @Valid ApiRequest<PurchaseDemandGoods> request) {
        ocPurchaseDemandBiz.deleteDemandGoods(request);
        return ApiResponse.success();
    }

    @PostMapping("/v1/affirm_demand")
    public ApiResponse<Void> affirmDemand(@RequestBody @Valid ApiRequest<AffirmDemandDTO> request) {
        ocPurchaseDemandBiz.affirmDemand(request);
        return ApiResponse.success();
    }

    /**
     * Takes the same id-list request type as delete_demand.
     */
    @PostMapping("/v1/cancel_audit")
    public ApiResponse<Void> cancelAudit(@RequestBody @Valid ApiRequest<PurchaseDemandIdListDTO> request) {
        ocPurchaseDemandBiz.cancelAudit(request);
        return ApiResponse.success();
    }

    @PostMapping("/v1/cancel_oa")
    public ApiResponse<Void> cancelOa(@RequestBody ApiRequest<Void> request) {
        ocPurchaseDemandBiz.cancelOa(request);
        return ApiResponse.success();
    }

    /**
     * Takes a bare list of ids instead of an ApiRequest and answers OcPurchaseDemand entities, not
     * a DTO.
     */
    @PostMapping("/v1/query_checking_spe_demand")
    public ApiResponse<List<OcPurchaseDemand>> queryCheckingSpeDemand(@RequestBody List<Long> periodsIds) {
        return ApiResponse.success(ocPurchaseDemandBiz.queryCheckingSpeDemand(periodsIds));
    }
}
