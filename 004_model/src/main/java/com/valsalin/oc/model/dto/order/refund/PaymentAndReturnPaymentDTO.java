/*
 * Pairs a payment with the refund payment made against it.
 */
package com.valsalin.oc.model.dto.order.refund;

import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;

import jakarta.validation.Valid;
import lombok.Data;

@Data
public class PaymentAndReturnPaymentDTO {
	private PaymentDTO paymentInfoDTO;
	/**
	 * Cascades bean validation into the refund payment; the payment itself is not validated.
	 */
	@Valid
	private RefundOrderPaymentDTO refundOrderPaymentDTO;
}
