package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.service.business.RefundOrderPaymentInfoBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 退款支付信息
 */
@RestController
@RequestMapping("api/oc/refund_order_payment_info")
public class RefundOrderPaymentInfoController {

    /**
     * Both actions are logged under bizType "1", the same as RefundOrderInfoController.
     */
    @Autowired
    private RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    @RefundLogAnno(value = "生成退款支付信息", bizType = "1")
    @PostMapping("/v1/generate_refund_payment")
    public ApiResponse<Long> generateRefundPayment(@Valid @RequestBody RefundOrderPaymentDTO dto) {
        return ApiResponse.success(refundOrderPaymentInfoBiz.generateRefundPayment(dto));
    }

    /**
     * The ids arrive as an unvalidated JSON array body, and this handler has no parameter named
     * refundId.
     */
    @RefundLogAnno(value = "删除退款支付信息", bizType = "1")
    @PostMapping("/v1/delete_refund_payment")
    public ApiResponse<Void> deleteRefundPayment(@RequestBody List<Long> ids) {
        refundOrderPaymentInfoBiz.deleteRefundPayment(ids);
        return ApiResponse.success();
    }
}
