package com.valsalin.oc.model.dto.oa;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * @description 退货钉钉审批单
 */
@Data
public class ReturnOrderDingDingFromDTO {
	/**
	 * 退款单号
	 */
	private String refundOrderNo;
	/**
	 *业务单号
	 */
	private String tradeOrderNo;

	/**
	 * 单据类型（退款申请/退货申请）
	 */
	private Integer orderType;

	/**
	 * 单据类型-文本
	 */
	private String orderTypeStr;

	/**
	 * 订单日期
	 */
	private String orderInfoDate;
	/**
	 *客户名称
	 */
	private String cusCustomerName;

	/**
	 * 付款方式
	 */
	private String payTypeName;

	/**
	 * 结算币种
	 */
	private String currencyName;
	/**
	 *退款原因
	 */
	private String refundReason;
	/**
	 *退款原因描述
	 */
	private String refundReasonDesc;
	/**
	 * 是否是自动通过的退款单
	 */
	private String isAutoPass;
	/**
	 *退款原因类型
	 */
	private Integer refundReasonType;
	/**
	 *退款原因说明
	 */
	private String refundExplain;
	/**
	 *退款金额
	 */
	private BigDecimal refundPayMoney;
	/**
	 *退款方式
	 */
	private String refundPayMoneyDesc;
	/**
	 * 物流费用
	 */
	private String logisticsMoney;
	/**
	 * 收款账户明细
	 */
	private String returnCapitalDetails;
	/**
	 *帐户信息
	 */
	private List<ReturnOrderPaymentsFormDTO> refundPayments;

	/**
	 * 上传的excel附件地址
	 */
	private String excelPath;
	/**
	 * 表格控件
	 */
	private ReturnOrderTableKeyDTO tableKeyJson;

	/**
	 * 用户电话号码
	 */
	private String userMobile;

	/**
	 * 默认oa当前审核人手机号
	 */
	private String phoneNumber;


	/**
	 * 钉钉上级部门id
	 */
	private String dingDingDeptId;


	/**
	 * 所属公司
	 */
	private String mdmBelongCompany;
}
