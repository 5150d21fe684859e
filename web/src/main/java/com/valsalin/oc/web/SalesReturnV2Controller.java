/*
 * Serves the V2 sales-return flow through SalesReturnV2Biz: finding returnable items by customer,
 * saving a return application with or without submitting it, paging, detail and tab counts, batch
 * submission, re-sending a return to SAP or OA, and taking OA's approval result back. Every
 * handler forwards to exactly one biz method and keeps no state of its own. Some handlers wrap the
 * biz value in ApiResponse.success, while others return the biz's own ApiResponse so the biz
 * chooses code and message. Handlers marked RefundLogAnno carry a title and bizType "2" for the
 * refund log aspect.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.sales.SalesReturnCountVo;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailV2VO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnInfoDetilVo;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.dto.order.after.sales.CallBackOaReq;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnItemsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnPageReq;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnV2DTO;
import com.valsalin.oc.service.business.SalesReturnV2Biz;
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
 * 退货单V2（SAP/OA）：退货申请、查询、批量提交、重推SAP/OA，以及OA审批回写（callBackFromOA）。
 * The return's id is named returnGoodId where RefundAspect reads it.
 */
@RestController
@RequestMapping("api/oc/sales_return_v2")
public class SalesReturnV2Controller {

    @Autowired
    private SalesReturnV2Biz salesReturnV2Biz;

    @PostMapping("/v1/select_sales_return_items_by_customer")
    public ApiResponse<PageResult> selectSalesReturnItemsByCustomer(@RequestBody SalesReturnItemsQueryDTO dto) {
        return ApiResponse.success(salesReturnV2Biz.selectSalesReturnItemsByCustomer(dto));
    }

    @RefundLogAnno(value = "保存退货申请", bizType = "2")
    @PostMapping("/v1/sales_return_items_save")
    public ApiResponse<Long> salesReturnItemsSave(@Valid @RequestBody ApiRequest<SaveSalesReturnV2DTO> request) {
        return ApiResponse.success(salesReturnV2Biz.salesReturnItemsSave(request));
    }

    @RefundLogAnno(value = "保存并提交退货申请", bizType = "2")
    @PostMapping("/v1/sales_return_items_save_and_submit")
    public ApiResponse<Long> salesReturnItemsSaveAndSubmit(@Valid @RequestBody ApiRequest<SaveSalesReturnV2DTO> request) {
        return ApiResponse.success(salesReturnV2Biz.salesReturnItemsSaveAndSubmit(request));
    }

    /**
     * Returns the biz's ApiResponse itself, so a paging failure keeps the code and message the biz
     * chose.
     */
    @PostMapping("/v1/sales_return_page")
    public ApiResponse<PageResult> salesReturnPage(@RequestBody SalesReturnPageReq req) {
        return salesReturnV2Biz.salesReturnPage(req);
    }

    @PostMapping("/v1/sales_return_info")
    public ApiResponse<SalesReturnInfoDetilVo> salesReturnInfo(@RequestParam Long id) {
        return salesReturnV2Biz.salesReturnInfo(id);
    }

    @PostMapping("/v1/select_sales_return_detail")
    public ApiResponse<SalesReturnDetailV2VO> selectSalesReturnDetail(@RequestParam Long id) {
        return ApiResponse.success(salesReturnV2Biz.selectSalesReturnDetail(id));
    }

    /**
     * Accepts the same SalesReturnPageReq filter type as sales_return_page.
     */
    @PostMapping("/v1/select_tab_count")
    public ApiResponse<SalesReturnCountVo> selectTabCount(@RequestBody SalesReturnPageReq req) {
        return salesReturnV2Biz.selectTabCount(req);
    }

    /**
     * The body is a bare JSON array of ids and the answer has no content, so a failed id can
     * surface only as an exception from the biz.
     */
    @RefundLogAnno(value = "退货单批量提交", bizType = "2")
    @PostMapping("/v1/submit_sales_return_batch")
    public ApiResponse<Void> submitSalesReturnBatch(@RequestBody List<Long> ids) {
        salesReturnV2Biz.submitSalesReturnBatch(ids);
        return ApiResponse.success();
    }

    /**
     * Keep the parameter named returnGoodId, the name under which the refund aspect reads the
     * return's id; the raw ApiResponse from the biz is returned as is.
     */
    @RefundLogAnno(value = "重推SAP", bizType = "2")
    @PostMapping("/v1/retry2_sap")
    public ApiResponse retry2Sap(@RequestParam Long returnGoodId) {
        return salesReturnV2Biz.retry2Sap(returnGoodId);
    }

    @RefundLogAnno(value = "重推OA", bizType = "2")
    @PostMapping("/v1/retry2_oa")
    public ApiResponse retry2Oa(@RequestParam Long returnGoodId) {
        return salesReturnV2Biz.retry2Oa(returnGoodId);
    }

    /**
     * Receives OA's approval write-back as a CallBackOaReq and hands the caller the biz's raw
     * ApiResponse.
     */
    @RefundLogAnno(value = "OA退货审核回写", bizType = "2")
    @PostMapping("/v1/call_back_from_oa")
    public ApiResponse callBackFromOA(@RequestBody CallBackOaReq req) {
        return salesReturnV2Biz.callBackFromOA(req);
    }
}
