/*
 * Maps one payment record of an order to the table oc_order_info_capital through MyBatis-Plus,
 * holding the paying account, currency, amount, exchange rate, points used and the sale and supply
 * companies involved.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from these fields only, so
 * fields inherited from BaseDo take no part in equality.
 */
@Data
@TableName("oc_order_info_capital")
public class OrderInfoCapital extends BaseDo implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable after recompiling; changing it makes
	 * earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 订单ID
	 */
	private Long ocOrderInfoId;

	/**
	 * 支付账户id
	 */
	private Long fcPlatformAccountId;

	/**
	 * 支付方式code
	 */
	private String fcPlatformAccountCode;

	/**
	 * 支付方式名称
	 */
	private String fcPlatformAccountName;

	/**
	 * 币种
	 */
	private String currency;

	/**
	 * 支付金额
	 */
	private BigDecimal amount;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 支付单号
	 */
	private String billNo;

	/**
	 * 使用积分
	 */
	private BigDecimal useIntegral;

	/**
	 * 支付方式
	 */
	private String payWay;

	/**
	 * 支付类型描述
	 */
	private String payWayDesc;

	/**
	 * 转换汇率
	 */
	private BigDecimal exchangeRate;

	/**
	 * 系统销售公司
	 */
	private Long saleCompanyId;

	/**
	 * 销售公司名称
	 */
	private String saleCompanyName;

	/**
	 * 系统供应公司
	 */
	private Long supplyCompanyId;

	/**
	 * 供应公司名称
	 */
	private String supplyCompanyName;

	/**
	 * 出账金额
	 */
	private BigDecimal outUseMoney;

	/**
	 * 账户类型
	 */
	private String accountStyle;

}
