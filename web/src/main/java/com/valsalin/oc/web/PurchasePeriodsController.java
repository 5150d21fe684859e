/*
 * Endpoints for replenishment periods: save, delete, enable, lookups by one id or many, paging,
 * paged export data, a purchase demand listing and a recommended replenishment quantity run. Every
 * call goes to the periods business bean. Enabling is the only one that chains two bean calls: it
 * loads the periods by id first, then hands them with the ids and the DTO to the enable step.
 */
package com.valsalin.oc.web;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsExportDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsQueryPageDTO;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;
import com.valsalin.oc.service.business.purchase.PurchasePeriodsBiz;
import com.valsalin.oc.service.page.PageResult;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 旺销补货期数
 */
@RestController
@RequestMapping("api/oc/purchase_periods")
public class PurchasePeriodsController {

    @Autowired
    private PurchasePeriodsBiz purchasePeriodsBiz;

    /**
     * The body is validated, and the bean's Long for the saved period is wrapped in a success
     * response.
     */
    @PostMapping("/v1/save_purchase_periods")
    public ApiResponse<Long> savePurchasePeriods(@RequestBody @Valid PurchasePeriodsDTO dto) {
        return ApiResponse.success(purchasePeriodsBiz.savePurchasePeriods(dto));
    }

    /**
     * The ids arrive as a bare JSON array with no validation, and the call answers an empty
     * success.
     */
    @PostMapping("/v1/delete_purchase_periods")
    public ApiResponse<Void> deletePurchasePeriods(@RequestBody List<Long> ids) {
        purchasePeriodsBiz.deletePurchasePeriods(ids);
        return ApiResponse.success();
    }

    /** 开启 dto.ids 的期数（dto.id 有值时按 dto 更新该期数）。 */
    @PostMapping("/v1/enable_purchase_periods")
    public ApiResponse<Void> enablePurchasePeriods(@RequestBody PurchasePeriodsDTO dto) {
        // The periods are loaded by dto.getIds() first, and the same ids go to the enable call
        // together with that loaded list, so both see one id set. Unlike save, this DTO is not
        // validated.
        purchasePeriodsBiz.enablePurchasePeriods(purchasePeriodsBiz.queryPurchasePeriodsByIds(dto.getIds()), dto.getIds(), dto);
        return ApiResponse.success();
    }

    /**
     * purchasePeriodsId is a required request parameter rather than a body field.
     */
    @PostMapping("/v1/query_purchase_periods_by_id")
    public ApiResponse<PurchasePeriods> queryPurchasePeriodsById(@RequestParam Long purchasePeriodsId) {
        return ApiResponse.success(purchasePeriodsBiz.queryPurchasePeriodsById(purchasePeriodsId));
    }

    /**
     * This is the same lookup the enable endpoint runs before it enables anything.
     */
    @PostMapping("/v1/query_purchase_periods_by_ids")
    public ApiResponse<List<PurchasePeriods>> queryPurchasePeriodsByIds(@RequestBody List<Long> ids) {
        return ApiResponse.success(purchasePeriodsBiz.queryPurchasePeriodsByIds(ids));
    }

    @PostMapping("/v1/page_purchase_periods")
    public ApiResponse<PageResult> pagePurchasePeriods(@RequestBody PurchasePeriodsQueryPageDTO dto) {
        return ApiResponse.success(purchasePeriodsBiz.pagePurchasePeriods(dto));
    }

    /**
     * Returns an IPage of export rows as JSON, driven by the same query DTO as the page listing
     * above.
     */
    @PostMapping("/v1/export_page_purchase_periods")
    public ApiResponse<IPage<PurchasePeriodsExportDTO>> exportPagePurchasePeriods(@RequestBody PurchasePeriodsQueryPageDTO dto) {
        return ApiResponse.success(purchasePeriodsBiz.exportPagePurchasePeriods(dto));
    }

    /**
     * The demand list takes a periods DTO rather than a bare id, so the bean draws its filters
     * from that body.
     */
    @PostMapping("/v1/query_purchase_demand_list")
    public ApiResponse<List<OcPurchaseDemandGoodsDTO>> queryPurchaseDemandList(@RequestBody PurchasePeriodsDTO dto) {
        return ApiResponse.success(purchasePeriodsBiz.queryPurchaseDemandList(dto));
    }

    /**
     * Triggers the calculation for one period by id and answers an empty success once the bean
     * returns.
     */
    @PostMapping("/v1/calculate_recommend_replenish_quantity")
    public ApiResponse<Void> calculateRecommendReplenishQuantity(@RequestParam Long purchasePeriodsId) {
        purchasePeriodsBiz.calculateRecommendReplenishQuantity(purchasePeriodsId);
        return ApiResponse.success();
    }
}
