/*
 * Runs batch actions on after-sales returns: save and submit new returns, submit existing ones by
 * id, pre-check a batch, and apply for on-account settlement. Each endpoint passes its body to
 * BatchSalesReturnBiz and wraps the result in ApiResponse.success. The three write endpoints carry
 * RefundLogAnno with business type 2; the check does not.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OcBasicsBatchVO;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.service.business.BatchSalesReturnBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;
import java.util.Map;

/**
 * 售后单批量提交：批量保存并提交、批量提交OA、批量提交退款审核、批量申请挂账。
 */
@RestController
@RequestMapping("api/oc/batch_sales_return")
public class BatchSalesReturnController {

    @Autowired
    private BatchSalesReturnBiz batchSalesReturnBiz;

    @RefundLogAnno(value = "批量申请售后", bizType = "2")
    @PostMapping("/v1/save_and_submit_sales_return_batch")
    public ApiResponse<OcBasicsBatchVO> saveAndSubmitSalesReturnBatch(@RequestBody List<SaveSalesReturnDTO> dtoList) {
        return ApiResponse.success(batchSalesReturnBiz.saveAndSubmitSalesReturnBatch(dtoList));
    }

    /**
     * The ids come from the body and dingDingDeptId from the query string; the department id is
     * optional and is null when left out.
     */
    @RefundLogAnno(value = "批量申请售后", bizType = "2")
    @PostMapping("/v1/submit_sales_return_batch")
    public ApiResponse<OcBasicsBatchVO> submitSalesReturnBatch(@RequestBody List<Long> salesReturnIds, @RequestParam(required = false) String dingDingDeptId) {
        return ApiResponse.success(batchSalesReturnBiz.submitSalesReturnBatch(salesReturnIds, dingDingDeptId));
    }

    /**
     * Answers a map from Long keys to String values as the biz builds it, and, without
     * RefundLogAnno, is the one endpoint here outside that annotation's handling.
     */
    @PostMapping("/v1/submit_check_batch")
    public ApiResponse<Map<Long, String>> submitCheckBatch(@RequestBody List<SalesReturnDetailDTO> salesReturnList) {
        return ApiResponse.success(batchSalesReturnBiz.submitCheckBatch(salesReturnList));
    }

    @RefundLogAnno(value = "批量申请挂账", bizType = "2")
    @PostMapping("/v1/submit_on_account_batch")
    public ApiResponse<OcBasicsBatchVO> submitOnAccountBatch(@RequestBody List<SalesReturnDetailDTO> salesReturnDetailDTOList) {
        return ApiResponse.success(batchSalesReturnBiz.submitOnAccountBatch(salesReturnDetailDTOList));
    }
}
