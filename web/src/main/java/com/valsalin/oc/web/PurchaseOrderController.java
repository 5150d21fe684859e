/*
 * Purchase order endpoints: save, delete, confirm and its undo, review and its undo, allocation
 * details, manual finish, detail and list queries, SKU paging and export. Every write carries the
 * order log annotation with business type 7 and an idName naming the body field that holds the
 * purchase order id or ids. Reads carry no log annotation. Most endpoints wrap the bean's result
 * in a success response, but finish and SKU paging return the bean's own response and export
 * writes to the servlet response.
 */
package com.valsalin.oc.web;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderDetailVO;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.purchase.OcPurchaseFinishDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderAllotDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderCheckDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderSaveDTO;
import com.valsalin.oc.service.business.purchase.PurchaseOrderBiz;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.spu.SpuQueryOrderDTO;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 采购订单（按单号查询的 Feign 接口在 OcPurchaseOrderApiController）
 */
@RestController
@RequestMapping("api/oc/purchase_order")
public class PurchaseOrderController {

    @Autowired
    private PurchaseOrderBiz purchaseOrderBiz;

    /**
     * idName is a nested path here, pointing into a purchaseOrder object inside the save DTO
     * rather than a top-level field. The saved order's string from the bean is wrapped in a
     * success response.
     */
    @OrderLogAnno(value = "采购订单保存", bizType = "7", idName = "purchaseOrder.id")
    @PostMapping("/v1/save_purchase_order")
    public ApiResponse<String> savePurchaseOrder(@RequestBody @Valid PurchaseOrderSaveDTO dto) {
        return ApiResponse.success(purchaseOrderBiz.savePurchaseOrder(dto));
    }

    /**
     * Delete, confirm, review and their undos all use the idName purchaseOrderIds, so each of
     * their DTOs must expose that field for the log entry.
     */
    @OrderLogAnno(value = "采购订单删除", bizType = "7", idName = "purchaseOrderIds")
    @PostMapping("/v1/delete_purchase_order")
    public ApiResponse<Void> deletePurchaseOrder(@RequestBody PurchaseOrderQueryDTO dto) {
        purchaseOrderBiz.deletePurchaseOrder(dto);
        return ApiResponse.success();
    }

    @OrderLogAnno(value = "采购订单确认", bizType = "7", idName = "purchaseOrderIds")
    @PostMapping("/v1/confirm_purchase_order")
    public ApiResponse<Void> confirmPurchaseOrder(@RequestBody PurchaseOrderQueryDTO dto) {
        purchaseOrderBiz.confirmPurchaseOrder(dto);
        return ApiResponse.success();
    }

    @OrderLogAnno(value = "采购订单取消确认", bizType = "7", idName = "purchaseOrderIds")
    @PostMapping("/v1/cancel_confirm_purchase_order")
    public ApiResponse<Void> cancelConfirmPurchaseOrder(@RequestBody PurchaseOrderQueryDTO dto) {
        purchaseOrderBiz.cancelConfirmPurchaseOrder(dto);
        return ApiResponse.success();
    }

    /**
     * Review takes its own check DTO, while its undo below takes the plain query DTO.
     */
    @OrderLogAnno(value = "采购订单审核", bizType = "7", idName = "purchaseOrderIds")
    @PostMapping("/v1/check_purchase_order")
    public ApiResponse<Void> checkPurchaseOrder(@RequestBody PurchaseOrderCheckDTO dto) {
        purchaseOrderBiz.checkPurchaseOrder(dto);
        return ApiResponse.success();
    }

    @OrderLogAnno(value = "采购订单取消审核", bizType = "7", idName = "purchaseOrderIds")
    @PostMapping("/v1/cancel_check_purchase_order")
    public ApiResponse<Void> cancelCheckPurchaseOrder(@RequestBody PurchaseOrderQueryDTO dto) {
        purchaseOrderBiz.cancelCheckPurchaseOrder(dto);
        return ApiResponse.success();
    }

    /**
     * The allocation save names a single purchaseOrderId for the log and returns nothing.
     */
    @OrderLogAnno(value = "采购分配明细保存", bizType = "7", idName = "purchaseOrderId")
    @PostMapping("/v1/save_purchase_order_allot_detail")
    public ApiResponse<Void> savePurchaseOrderAllotDetail(@RequestBody PurchaseOrderAllotDTO dto) {
        purchaseOrderBiz.savePurchaseOrderAllotDetail(dto);
        return ApiResponse.success();
    }

    /**
     * Manual finish logs by the DTO's id field and passes on the bean's response, so the bean can
     * report a refusal as a status instead of throwing.
     */
    @OrderLogAnno(value = "手工完成", bizType = "7", idName = "id")
    @PostMapping("/v1/finish_purchase_order")
    public ApiResponse<Void> finishPurchaseOrder(@RequestBody OcPurchaseFinishDTO dto) {
        return purchaseOrderBiz.finishPurchaseOrder(dto);
    }

    /**
     * The detail and list queries take the same query DTO as the writes but carry no log
     * annotation.
     */
    @PostMapping("/v1/select_purchase_order_details")
    public ApiResponse<PurchaseOrderDetailVO> selectPurchaseOrderDetails(@RequestBody PurchaseOrderQueryDTO dto) {
        return ApiResponse.success(purchaseOrderBiz.selectPurchaseOrderDetails(dto));
    }

    @PostMapping("/v1/query_purchase_order_list")
    public ApiResponse<PageResult> queryPurchaseOrderList(@RequestBody PurchaseOrderQueryDTO dto) {
        return ApiResponse.success(purchaseOrderBiz.queryPurchaseOrderList(dto));
    }

    /**
     * The page request and its items use the product module's DTO and view object, and the bean's
     * whole response is returned.
     */
    @PostMapping("/v1/query_order_sku_by_page")
    public ApiResponse<Page<QueryInteriorSkuVO>> queryOrderSkuByPage(@RequestBody SpuQueryOrderDTO dto) {
        return purchaseOrderBiz.queryOrderSkuByPage(dto);
    }

    /**
     * Returns void because the bean writes the export to the servlet response itself, so no
     * ApiResponse body is produced here.
     */
    @PostMapping("/v1/export_purchase_order")
    public void exportPurchaseOrder(@RequestBody PurchaseOrderQueryDTO dto, HttpServletResponse response) {
        purchaseOrderBiz.exportPurchaseOrder(dto, response);
    }
}
