/*
 * Carries an order's payment summary: the order, its trade number, the customer, order type,
 * settlement type, any extra discount rule, amount, payment types and currency. It has no
 * validation constraints, and Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import java.math.BigDecimal;

import lombok.Data;

/**
 * @Description OrderInfoPaymentDTO
 */
@Data
public class OrderInfoPaymentDTO {

	/**
	 * 主键id
	 */
	private Long id;

	/**
	 * 主订单id
	 */
	private Long ocOrderInfoId;

	/**
	 * 交易订单号
	 */
	private String tradeOrderNo;

	/**
	 * 该订单所属客户id
	 */
	private Long cusCustomerId;

	/**
	 * 客户编码
	 */
	private String cusCustomerCode;

	/**
	 * 客户姓名
	 */
	private String cusCustomerName;

	/**
	 * 订单类型（传码）
	 */
	private String orderType;

	/**
	 * 付款方式
	 */
	private String settleType;

	/**
	 * 额外折扣规则id
	 */
	private Long fcFrRegisterId;

	/**
	 * Holds the discount rule's code as text, alongside fcFrRegisterId.
	 */
	private String fcFrRegisterCode;
	/**
	 * 支付金额
	 */
	private BigDecimal payMoney;

	/**
	 * 线下支付类型
	 */
	private String offlineType;

	/**
	 * 支付方式
	 */
	private String payType;

	/**
	 * 币种
	 */
	private String currency;
}
