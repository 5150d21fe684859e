/*
 * Exposes sales-return (after-sales) orders: a pre-submit check, two save-and-submit paths, OA
 * submission, revoke check, cancellation, deletion, type change, logistics, completion and its
 * reversal, several queries and a salesman change. All handlers delegate to SalesReturnBiz. The
 * check and both save-and-submit handlers return the biz's ApiResponse unchanged, so that layer
 * decides their outcome, while the rest wrap results in ApiResponse.success. The annotated
 * handlers use bizType "2", unlike the "1" of the refund-order controllers.
 */
package com.valsalin.oc.web;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.dto.order.after.sales.SalesDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnPcDTO;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.business.SalesReturnBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;
import java.util.Map;

/**
 * 售后单（退货）：新建提交、撤销/取消/删除、物流与退货完成、查询、业务员变更。
 * The return's id is named returnGoodId, as RefundAspect reads it.
 */
@RestController
@RequestMapping("api/oc/sales_return")
public class SalesReturnController {

    @Autowired
    private SalesReturnBiz salesReturnBiz;

    @PostMapping("/v1/save_and_submit_sale_return_check")
    public ApiResponse<BasicsBatchVO> saveAndSubmitSaleReturnCheck(@Valid @RequestBody SaveSalesReturnPcDTO dto) {
        // Binds the same validated SaveSalesReturnPcDTO as the PC save below but is not logged,
        // and returns the biz's BasicsBatchVO response directly.
        return salesReturnBiz.saveAndSubmitSaleReturnCheck(dto);
    }

    @RefundLogAnno(value = "售后保存并提交", bizType = "2")
    @PostMapping("/v1/save_and_submit_sale_return_for_pc")
    public ApiResponse<String> saveAndSubmitSaleReturnForPc(@Valid @RequestBody SaveSalesReturnPcDTO dto) {
        // The PC and general save-and-submit endpoints share one log label and differ in their DTO
        // type and biz method.
        return salesReturnBiz.saveAndSubmitSaleReturnForPc(dto);
    }

    @RefundLogAnno(value = "售后保存并提交", bizType = "2")
    @PostMapping("/v1/save_and_submit_sales_return")
    public ApiResponse<String> saveAndSubmitSalesReturn(@Valid @RequestBody SaveSalesReturnDTO dto) {
        return salesReturnBiz.saveAndSubmitSalesReturn(dto);
    }

    @RefundLogAnno(value = "退货单提交", bizType = "2")
    @PostMapping("/v1/submit_oa_sales_return")
    public ApiResponse<Void> submitOaSalesReturn(@RequestParam Long returnGoodId, @RequestParam(required = false) String dingDingDeptId) {
        salesReturnBiz.submitOaSalesReturn(returnGoodId, dingDingDeptId);
        return ApiResponse.success();
    }

    @PostMapping("/v1/check_revoke_sales_return")
    public ApiResponse<Map<String, List<String>>> checkRevokeSalesReturn(@RequestBody List<Long> ids) {
        // The id list is not validated; the result maps string keys to string lists as built by
        // the biz.
        return ApiResponse.success(salesReturnBiz.checkRevokeSalesReturn(ids));
    }

    @RefundLogAnno(value = "取消审核", bizType = "2")
    @PostMapping("/v1/cancel_check")
    public ApiResponse<Void> cancelCheck(@RequestParam Long returnGoodId) {
        salesReturnBiz.cancelCheck(returnGoodId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "取消收货订单", bizType = "2")
    @PostMapping("/v1/cancel_sales_return")
    public ApiResponse<Void> cancelSalesReturn(@RequestBody SalesReturn salesReturn) {
        salesReturnBiz.cancelSalesReturn(salesReturn);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "删除售后单", bizType = "2")
    @PostMapping("/v1/delete_sales_return")
    public ApiResponse<Void> deleteSalesReturn(@RequestParam Long returnGoodId) {
        salesReturnBiz.deleteSalesReturn(returnGoodId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "售后类型变更", bizType = "2")
    @PostMapping("/v1/transform_type")
    public ApiResponse<Void> transformType(@RequestBody SalesReturnDetailDTO dto) {
        // The detail DTO is bound without @Valid, so no field constraints are checked before the
        // type change.
        salesReturnBiz.transformType(dto);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "修改售后单物流", bizType = "2")
    @PostMapping("/v1/update_sales_return_logistics")
    public ApiResponse<Void> updateSalesReturnLogistics(@RequestParam Long returnGoodId, @RequestParam Long logisticsCompanyId, @RequestParam String logisticsExpressNo) {
        salesReturnBiz.updateSalesReturnLogistics(returnGoodId, logisticsCompanyId, logisticsExpressNo);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "退货完成", bizType = "2")
    @PostMapping("/v1/finish_sales_return")
    public ApiResponse<Void> finishSalesReturn(@RequestParam Long returnGoodId) {
        // Two completion endpoints share the same log label; they differ only in calling
        // finishSalesReturn or finishSalesReturnHandler.
        salesReturnBiz.finishSalesReturn(returnGoodId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "退货完成", bizType = "2")
    @PostMapping("/v1/finish_sales_return_handler")
    public ApiResponse<Void> finishSalesReturnHandler(@RequestParam Long returnGoodId) {
        salesReturnBiz.finishSalesReturnHandler(returnGoodId);
        return ApiResponse.success();
    }

    @RefundLogAnno(value = "取消退货完成", bizType = "2")
    @PostMapping("/v1/cancel_finish_sales_return")
    public ApiResponse<Void> cancelFinishSalesReturn(@RequestParam Long returnGoodId) {
        // Reverses completion by id alone, logged under its own label.
        salesReturnBiz.cancelFinishSalesReturn(returnGoodId);
        return ApiResponse.success();
    }

    @PostMapping("/v1/select_tab_count")
    public ApiResponse<Map> selectTabCount(@RequestBody SalesReturnQueryDTO dto) {
        return ApiResponse.success(salesReturnBiz.selectTabCount(dto));
    }

    @PostMapping("/v1/query_sales_return_by_code")
    public ApiResponse<SalesReturn> querySalesReturnByCode(@RequestParam String salesReturnCode) {
        return ApiResponse.success(salesReturnBiz.querySalesReturnByCode(salesReturnCode));
    }

    @PostMapping("/v1/select_sales_return_list")
    public ApiResponse<List<SalesReturn>> selectSalesReturnList(@RequestParam Long orderInfoId) {
        // Lists returns by the order id passed as a required parameter.
        return ApiResponse.success(salesReturnBiz.selectSalesReturnList(orderInfoId));
    }

    @PostMapping("/v1/select_sales_return_list_by_customer")
    public ApiResponse<List<SalesReturnDetailDTO>> selectSalesReturnListByCustomer(@RequestBody SalesReturnQueryDTO dto) {
        return ApiResponse.success(salesReturnBiz.selectSalesReturnListByCustomer(dto));
    }

    @PostMapping("/v1/query_sales_return_dtos")
    public ApiResponse<List<SalesReturnDetailDTO>> querySalesReturnDTOs(@RequestBody List<Long> ids) {
        // Returns detail DTOs for a bare, unvalidated id list.
        return ApiResponse.success(salesReturnBiz.querySalesReturnDTOs(ids));
    }

    @PostMapping("/v1/query_ar_expense")
    public ApiResponse<List<FcArExpenseVO>> queryArExpense(@RequestBody FcArExpenseDTO dto) {
        return ApiResponse.success(salesReturnBiz.queryArExpense(dto));
    }

    @PostMapping("/v1/select_sales_page")
    public ApiResponse<Page<SalesDTO>> selectSalesPage(@RequestBody ApiRequest<SalesPageQueryDTO> request) {
        return ApiResponse.success(salesReturnBiz.selectSalesPage(request));
    }

    @PostMapping("/v1/select_sales_table_count")
    public ApiResponse<List<Long>> selectSalesTableCount(@RequestBody ApiRequest<SalesPageQueryDTO> request) {
        // Takes the same enveloped query as the page endpoint but returns a list of Long counts.
        return ApiResponse.success(salesReturnBiz.selectSalesTableCount(request));
    }

    @PostMapping("/v1/get_not_oa_code_list")
    public ApiResponse<List<SalesReturn>> getNotOaCodeList() {
        // Needs no input; the selection of returns is made entirely in the biz.
        return ApiResponse.success(salesReturnBiz.getNotOaCodeList());
    }

    @RefundLogAnno(value = "更新业务员", bizType = "2")
    @PostMapping("/v1/update_salesman")
    public ApiResponse<Void> updateSalesman(@RequestParam Long returnGoodId, @RequestParam Long orgSalesmanId) {
        salesReturnBiz.updateSalesman(returnGoodId, orgSalesmanId);
        return ApiResponse.success();
    }
}
