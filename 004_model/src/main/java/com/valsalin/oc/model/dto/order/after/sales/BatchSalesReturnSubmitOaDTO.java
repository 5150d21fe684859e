/*
 * Carries the summary of one after-sales return for a batch OA submission: identifiers, order
 * details, reason, customer, salesman, item count, total amount, a detail-spreadsheet path and a
 * department id.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Here mcType and isGift are strings rather than numbers or booleans, and totalMoney stays an
 * exact BigDecimal.
 */
@Data
public class BatchSalesReturnSubmitOaDTO {

	/**
	 * 实体ID
	 */
	private Long salesReturnId;

	/**
	 * 原售后单编号
	 */
	private String salesReturnCode;

	/**
	 * 订单号
	 */
	private String orderNo;

	/**
	 * 订单类型
	 */
	private String orderType;

	/**
	 * 币种
	 */
	private String currency;

	/**
	 * 退货原因
	 */
	private String returnReason;

	/**
	 * 申请说明
	 */
	private String explanation;

	/**
	 * 是否赠品
	 */
	private String isGift;

	/**
	 * 经营类型
	 */
	private String mcType;

	/**
	 * 客户名称
	 */
	private String cusCustomerName;

	/**
	 * 售后单类型
	 */
	private String salesReturnType;

	/**
	 * 业务员
	 */
	private String salesman;

	/**
	 * 合计-商品件数
	 */
	private Integer goodsCount;

	/**
	 * 合计-合计金额
	 */
	private BigDecimal totalMoney;

	/**
	 * 批量重货明细表路径
	 */
	private String excelPath;

	/**
	 * 部门ID钉钉
	 */
	private String dingDingDeptId;
}
