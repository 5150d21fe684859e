/*
 * Carries the filter, sort and paging criteria for a refund order query as a plain data holder.
 * Paging fields come from PageParam. Each filter here is a single value, a list or a min/max pair.
 * Nothing in this class checks or combines the filters, so any of them may be null.
 */
package com.valsalin.oc.model.dto.order.refund;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates accessors, equals, hashCode and toString. By default the generated equals and
 * hashCode cover only the fields declared here, not the inherited paging fields.
 */
@Data
public class QueryRefundOrderDTO extends PageParam implements Serializable {

	/**
	 * Single-id form of the filter; refundOrderInfoIds and ids below are separate list forms that
	 * this class does not reconcile with it.
	 */
	private Long refundOrderInfoId;

	private List<Long> refundOrderInfoIds;

	private List<Long> ids;

	/**
	 * Held as a raw string; no column name is checked or restricted in this class.
	 */
	private String orderByColumnName;

	/**
	 * 退货单号
	 */
	private String refundOrderNo;

	/**
	 * 订单类型
	 */
	private List<Integer> orderType;

	/**
	 *订单状态
	 */
	private List<Integer> status;

	/**
	 * 审核结果
	 */
	private List<Integer> checkStatus;

	/**
	 * 查询品牌 ids
	 */
	private List<Long> psBrandIds;

	/**
	 * OC订单ID
	 */
	private Long ocOrderInfoId;

	/**
	 * 原始单号:OMS单号
	 */
	private String tradeOrderNo;

	/**
	 * 客户id
	 */
	private Long cusCustomerId;

	/**
	 * 客户编码
	 */
	private String cusCustomerCode;

	/**
	 * 客户名称
	 */
	private String cusCustomerName;

	/**
	 *  客户订单号
	 */
	private String customerOrderCode;

	/**
	 * 退货原因
	 */
	private List<Integer> refundReason;

	/**
	 * 退货类型
	 */
	private List<Integer> refundType;

	/**
	 * 应退金额(最小值)
	 */
	private BigDecimal refundPayMoneyMin;

	/**
	 * 应退金额(最大值)
	 */
	private BigDecimal refundPayMoneyMax;

	/**
	 * 是否已退款
	 */
	private List<Integer> payType;


	/**
	 * 确认时间(最小值)
	 */
	private String confirmTimeMin;

	/**
	 * 确认时间(最大值)
	 */
	private String confirmTimeMax;

	/**
	 * 创建时间(最小值)
	 */
	private String createTimeStart;

	/**
	 * 创建时间(最大值)
	 */
	private String createTimeEnd;
	 /**
	     * 创建人
	     */
		private String createUserName;
	 /**
	     * 确认人
	     */
		private String confirmUserName;
	/**
	 * 业务员id
	 */
	private Long orgSalesmanId;

	/**
	 * 业务员编码
	 */
	private String orgSalesmanThirdCode;

	/**
	 * 业务员部门编码
	 */
	private String orgSalesmanDeptThirdCode;

	/**
	 * 业务员
	 */
	private String orgSalesmanName;

	/**
	 * 销售部门id
	 */
	private List<Long> orgDeptId;

	/**
	 * 销售部门
	 */
	private String orgDeptName;

	/**
	 * Free-text form, kept alongside the id list actualSingleId and the actualSingleLike and
	 * actualSingleEq arrays further down.
	 */
	private String actualSingle;

	/**
	 * 经销商
	 */
	private List<Long> actualSingleId;
	/**
	 * 经销商类型  <<C>B>
	 */
	private List<String> actualSingleTypeList;

	/**
	 * 日记账订单来源
	 */
	private List<Integer> orderSource;
	/**
	 * A second list of integer codes beside orderSource; the two are not tied together here.
	 */
	private List<Integer> sourceList;
	/**
	 * 归属公司
	 */
	private List<Long> mdmBelongCompanyId;
	/**
	 * String counterpart of the mdmBelongCompanyId id list.
	 */
	private String mdmBelongCompany;

	/**
	 * 订单描述
	 */
	private String refundExplain;

	/**
	 * 订单描述 （多选，模糊）
	 */
	private List<String> refundExplainLike;

	/**
	 * 订单描述 （多选，精确）
	 */
	private List<String> refundExplainEq;

	/**
	 * 退货单编号 （多选，模糊）
	 */
	private String[] refundOrderNoLike;

	/**
	 * 退货单编号 （多选，精确）
	 */
	private String[] refundOrderNoEq;

	/**
	 * 实际经销商(客户) （多选，模糊）
	 */
	private String[] actualSingleLike;

	/**
	 * 实际经销商(客户)  （多选，精确）
	 */
	private String[] actualSingleEq;

	/**
	 * 经销商编码  或者子公司编码（多选，模糊）
	 */
	private String[] cusCustomerCodeLike;

	/**
	 * 经销商编码  或者子公司编码（多选，精确）
	 */
	private String[] cusCustomerCodeEq;

	/**
	 * 客户名称（多选，模糊）
	 */
	private String[] cusCustomerNameLike;

	/**
	 * 客户名称   （多选，精确）
	 */
	private String[] cusCustomerNameEq;

	/**
	 * 退货单   源订单编号 （多选，模糊）
	 */
	private String[] tradeOrderNoLike;

	/**
	 * 退货单   源订单编号   （多选，精确）
	 */
	private String[] tradeOrderNoEq;


	/**
	 * 退货异常
	 */
	private Integer refundException;

	/**
	 * 退货异常（多选）
	 */
	private List<Integer> refundExceptionList;

	/**
	 * 退货异常原因
	 */
	private String refundExceptionReason;

	/**
	 * List forms for sale and supply companies, kept apart from the single saleCompanyId and
	 * supplyCompanyId fields below.
	 */
	private List<Long> saleCompanyIdList;
	private List<Long> supplyCompanyIdList;

	private Long saleCompanyId;
	private String saleCompanyName;
	private Long supplyCompanyId;
	private String supplyCompanyName;

}
