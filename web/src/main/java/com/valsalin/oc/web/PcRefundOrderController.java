/*
 * Mall PC refund requests. The endpoints load an order for refund, submit a single refund, submit
 * a batch either in the request thread or asynchronously, and report batch results by order id.
 * Every submission carries the refund log annotation and only the single submits validate their
 * DTO. The two batch endpoints pass a fresh cancel DTO alongside the list.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.refund.OrderInfoForRefundBillVO;
import com.valsalin.oc.api.model.vo.refund.PcRefundOrderSubmitVO;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.dto.order.info.OrderInfoCancelDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.refund.BatchRefundOrderResultDTO;
import com.valsalin.oc.model.dto.order.refund.PcRefundOrderSubmitDTO;
import com.valsalin.oc.service.business.PcRefundOrderBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 商城PC端申请退款 (the batch's task argument is the framework's: its async task hands it the task id)
 */
@RestController
@RequestMapping("api/oc/pc_refund_order")
public class PcRefundOrderController {

    @Autowired
    private PcRefundOrderBiz pcRefundOrderBiz;

    @PostMapping("/v1/query_order_for_refund")
    public ApiResponse<OrderInfoForRefundBillVO> queryOrderForRefund(@RequestBody OrderInfoQueryDTO dto) {
        // The bean returns a complete response, which is passed back unchanged.
        return pcRefundOrderBiz.queryOrderForRefund(dto);
    }

    /**
     * The two single-submit endpoints share the DTO and the log label but return different types:
     * a string here and a submit view object below.
     */
    @RefundLogAnno(value = "退款单提交", bizType = "1")
    @PostMapping("/v1/submit_refund_order_single")
    public ApiResponse<String> submitRefundOrderSingle(@Valid @RequestBody PcRefundOrderSubmitDTO dto) {
        return pcRefundOrderBiz.submitRefundOrderSingle(dto);
    }

    @RefundLogAnno(value = "退款单提交", bizType = "1")
    @PostMapping("/v1/submit_refund_order_for_pc")
    public ApiResponse<PcRefundOrderSubmitVO> submitRefundOrderForPc(@Valid @RequestBody PcRefundOrderSubmitDTO dto) {
        return pcRefundOrderBiz.submitRefundOrderForPc(dto);
    }

    @RefundLogAnno(value = "批量退款申请", bizType = "1")
    @PostMapping("/v1/submit_refund_order_for_pc_sync")
    public ApiResponse<PcRefundOrderSubmitVO> submitRefundOrderForPcSync(@RequestBody List<PcRefundOrderSubmitDTO> dtoList) {
        // Each call builds a new, empty cancel DTO, so nothing from the request fills it. The list
        // elements skip Bean Validation because the parameter carries no @Valid.
        return pcRefundOrderBiz.submitRefundOrderForPcSync(dtoList, new OrderInfoCancelDTO());
    }

    @RefundLogAnno(value = "批量退款申请", bizType = "1")
    @PostMapping("/v1/submit_refund_order_for_pc_async")
    public ApiResponse<PcRefundOrderSubmitVO> submitRefundOrderForPcAsync(@RequestBody List<PcRefundOrderSubmitDTO> dtoList) {
        // Takes the same arguments and returns the same response type as the synchronous variant;
        // only the bean method called differs.
        return pcRefundOrderBiz.submitRefundOrderForPcAsync(dtoList, new OrderInfoCancelDTO());
    }

    /**
     * Takes the order ids of a submitted batch and wraps the bean's batch result.
     */
    @PostMapping("/v1/query_batch_result")
    public ApiResponse<BatchRefundOrderResultDTO> queryBatchResult(@RequestBody List<Long> orderInfoIds) {
        return ApiResponse.success(pcRefundOrderBiz.queryBatchResult(orderInfoIds));
    }
}
