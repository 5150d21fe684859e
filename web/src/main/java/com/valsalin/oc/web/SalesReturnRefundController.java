/*
 * Manages refunds tied to sales returns: list and detail queries, saving and updating a refund
 * together with its payment, cancelling audit and confirmations, batch checks, and tab and
 * statistics counts. Handlers delegate to SalesReturnRefundBiz. queryRefundList, saveRefund and
 * updateRefund return the biz's ApiResponse as is; the rest wrap results in ApiResponse.success.
 * Logged handlers use @OrderLogAnno with bizType "3" and an idName path into their arguments, such
 * as refundOrderPaymentDTO.businessId inside the saved DTO.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnVO;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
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
 * 退货退款：退款维护、取消审核/确认、批量校验与列表统计。
 */
@RestController
@RequestMapping("api/oc/sales_return_refund")
public class SalesReturnRefundController {

    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;

    @PostMapping("/v1/query_refund_list")
    public ApiResponse<OcSalesReturnRefundVO> queryRefundList(@RequestBody OcSalesReturnRefundDTO dto) {
        // The biz builds the whole response, including failure, so this handler adds nothing to
        // it.
        return salesReturnRefundBiz.queryRefundList(dto);
    }

    @PostMapping("/v1/query_by_id")
    public ApiResponse<OcSalesReturnRefund> queryById(@RequestParam Long id) {
        return ApiResponse.success(salesReturnRefundBiz.queryById(id));
    }

    @PostMapping("/v1/query_refund_detail")
    public ApiResponse<PaymentAndReturnPaymentDTO> queryRefundDetail(@RequestParam Long refundId, @RequestParam Long paymentId) {
        // Both refundId and paymentId are required; newly_query_refund_detail below needs only the
        // payment id.
        return ApiResponse.success(salesReturnRefundBiz.queryRefundDetail(refundId, paymentId));
    }

    @PostMapping("/v1/newly_query_refund_detail")
    public ApiResponse<PaymentAndReturnPaymentDTO> newlyQueryRefundDetail(@RequestParam Long paymentId) {
        // Returns the same combined payment-and-refund DTO as the query above, keyed by paymentId
        // alone.
        return ApiResponse.success(salesReturnRefundBiz.newlyQueryRefundDetail(paymentId));
    }

    @OrderLogAnno(value = "退款单创建", bizType = "3", idName = "refundOrderPaymentDTO.businessId")
    @PostMapping("/v1/save_refund")
    public ApiResponse<Long> saveRefund(@Valid @RequestBody PaymentAndReturnPaymentDTO dto) {
        return salesReturnRefundBiz.saveRefund(dto);
    }

    /** The payment and the refund line come together, as saveRefund takes them. */
    @OrderLogAnno(value = "退款单更新", bizType = "3", idName = "refundOrderPaymentDTO.businessId")
    @PostMapping("/v1/update_refund")
    public ApiResponse<Void> updateRefund(@Valid @RequestBody PaymentAndReturnPaymentDTO dto) {
        // The combined DTO is split into its payment part and its refund line before the call, and
        // the biz's ApiResponse is returned unchanged.
        return salesReturnRefundBiz.updateRefund(dto.getPaymentInfoDTO(), dto.getRefundOrderPaymentDTO());
    }

    @OrderLogAnno(value = "取消审核", bizType = "3", idName = "id")
    @PostMapping("/v1/cancel_check")
    public ApiResponse<Void> cancelCheck(@RequestParam Long id, @RequestParam Long salesReturnId) {
        salesReturnRefundBiz.cancelCheck(id, salesReturnId);
        return ApiResponse.success();
    }

    @OrderLogAnno(value = "取消确认挂账", bizType = "3", idName = "salesReturnRefund.id")
    @PostMapping("/v1/on_account_cancel_confirm")
    public ApiResponse<Void> onAccountCancelConfirm(@RequestBody OcSalesReturnRefund salesReturnRefund) {
        salesReturnRefundBiz.onAccountCancelConfirm(salesReturnRefund);
        return ApiResponse.success();
    }

    @OrderLogAnno(value = "取消确认退款", bizType = "3", idName = "salesReturnRefund.id")
    @PostMapping("/v1/cancel_sales_refund_confirmation")
    public ApiResponse<Void> cancelSalesRefundConfirmation(@RequestBody OcSalesReturnRefund salesReturnRefund) {
        // Takes the whole refund entity, like the on-account cancel above, and logs it under the
        // same id path.
        salesReturnRefundBiz.cancelSalesRefundConfirmation(salesReturnRefund);
        return ApiResponse.success();
    }

    @PostMapping("/v1/check_refund_batch")
    public ApiResponse<List<SalesReturnVO>> checkRefundBatch(@RequestBody List<SalesReturnDetailDTO> salesReturnList) {
        // The list is not validated here; each entry is checked by the biz, which returns
        // SalesReturnVO results.
        return ApiResponse.success(salesReturnRefundBiz.checkRefundBatch(salesReturnList));
    }

    @PostMapping("/v1/query_by_ids")
    public ApiResponse<List<OcSalesReturnRefund>> queryByIds(@RequestBody List<Long> ids) {
        // Returns refunds for a bare id list; an empty list is passed on unchanged.
        return ApiResponse.success(salesReturnRefundBiz.queryByIds(ids));
    }

    @PostMapping("/v1/get_not_oa_code_list")
    public ApiResponse<List<OcSalesReturnRefund>> getNotOaCodeList() {
        return ApiResponse.success(salesReturnRefundBiz.getNotOaCodeList());
    }

    @PostMapping("/v1/select_tab_count")
    public ApiResponse<Map> selectTabCount(@RequestBody OcSalesReturnRefundQueryDTO dto) {
        // The raw Map return type leaves the JSON shape to the biz.
        return ApiResponse.success(salesReturnRefundBiz.selectTabCount(dto));
    }

    @PostMapping("/v1/select_config_tab_count")
    public ApiResponse<List<Long>> selectConfigTabCount(@RequestBody List<OcSalesReturnRefundQueryDTO> dtos) {
        // Takes several query DTOs and returns a list of Long counts from the biz.
        return ApiResponse.success(salesReturnRefundBiz.selectConfigTabCount(dtos));
    }

    @PostMapping("/v1/select_page_config_statistics")
    public ApiResponse<SalesReturnStatisticsDTO> selectPageConfigStatistics(@RequestBody OcSalesReturnRefundQueryDTO dto) {
        // Returns the statistics DTO for one query DTO, without bean validation.
        return ApiResponse.success(salesReturnRefundBiz.selectPageConfigStatistics(dto));
    }
}
