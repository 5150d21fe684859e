package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * @Description OrderPaymentIdDTO
 */
@Data
public class OrderPaymentIdDTO {

	/**
	 * 订单支付明细id
	 */
	@NotNull(message = "订单支付明细id不能为空")
	private List<Long> paymentInfoIds;

	/**
	 * 订单id
	 */
	@NotNull(message = "订单id不能为空")
	private Long orderInfoId;
}
