package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * E企业订单商品表
 */
@Data
public class OrderInfoItemsDTO {


	/**
	 * 下单skuid
	 */
	@NotNull(message = "skuId不能为空")
	private Long skuId;

	/**
	 * 商品数量
	 */
	@NotNull(message = "商品数量不能为空")
	private Integer skuQty;

	/**
	 * 商品供货价
	 */
	@NotNull(message = "商品供货价不能为空")
	private BigDecimal supplyPrice;

	/**
	 * 商品下单类型
	 */
	@NotNull(message = "商品下单类型不能为空")
	private Integer type;

	/**
	 * 订单单价
	 */
	@NotNull(message = "订单单价不能为空")
	private BigDecimal unitPrice;

	/**
	 * 折扣
	 */
	@NotNull(message = "折扣不能为空")
	private BigDecimal discount;

	/**
	 * 优惠金额
	 */
	@NotNull(message = "优惠金额不能为空")
	private BigDecimal discountMoney;

	/**
	 * 商品总价
	 */
	private BigDecimal totalMoney;

	/**
	 * 交易平台单号
	 */
	private String externalOrderNum;


}
