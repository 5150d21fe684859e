/*
 * Carries one currency account's share of an order payment: amounts, points, pay way, exchange
 * rate and the sale and supply companies. Lombok's @Data generates the accessors, equals, hashCode
 * and toString from all the fields.
 */
package com.valsalin.oc.api.model.vo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 *  币种账户支付额度信息
 */

@Data
public class OrderInfoCapitalVO  {

	/**
	 * A Long wrapper, so it stays null until set rather than defaulting to zero.
	 */
	private Long id;

	/**
	 * Also a nullable Long; no check here ties it to an existing order.
	 */
	private Long ocOrderInfoId;
	/** 
	 * 币种账户id
	 */
	private Long fcPlatformAccountId;

	/**
	 * Held apart from fcPlatformAccountId; nothing in this class keeps the two consistent.
	 */
	private String fcPlatformAccountCode;

	/**
	 * A plain string; no setter logic links it to the account id or code.
	 */
	private String fcPlatformAccountName;
	/**
	 * 流水号
	 */
	private String billNo;
	/**
	 * 金额
	 */
	private BigDecimal amount;
	/**
	 * 币种
	 */
	private String currency;

	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 可用金额
	 */
	private BigDecimal availAmount;
	/**
	 * 初始可用金额
	 */
	private BigDecimal originAvailAmount;
	/**
	 * 金额占整单比例
	 */
	private BigDecimal useRatio;
	/**
	 * 使用的积分
	 */
	private BigDecimal useIntegral;
	/**
	 * 可用积分
	 */
	private BigDecimal availIntegral;
	/**
	 * 支付方式
	 */
	private String payWay;
	/**
	 * 支付方式描述
	 */
	private String payWayDesc;
	/**
     * 销售公司基准币与供货公司基准币的汇率
     */
    private BigDecimal exchangeRate;
	/**
	 * 销售公司id
	 */
	private Long saleCompanyId;
	/**
	 * 销售公司名称
	 */
	private String saleCompanyName;
	/**
	 * 供货公司ID
	 */
	private Long supplyCompanyId;
	/**
	 * 供货公司
	 */
	private String supplyCompanyName;
	/**
	 * 积分规则说明
	 */
	public String integralRuleDescription;
	/**
	 * 客户可用积分
	 */
	private BigDecimal customerAvailIntegral;

	/**
	 * PC显示名称
	 */
	private String pcShowName;
	
	/**
	 * 账户样式
	 */
	private String accountStyle;

	/**
	 * 支付时间
	 */
	private Date payTime;

	/**
	 * 支付编码
	 */
	private String payCode;

}
