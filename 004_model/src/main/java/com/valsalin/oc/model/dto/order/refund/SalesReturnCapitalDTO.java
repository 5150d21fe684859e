/*
 * Holds one refund-center record linked to a sales return, carrying amounts, customer, shop,
 * payment and audit data between layers. Lombok's @Data generates the getters, setters, equals,
 * hashCode and toString, so the class has no other behavior. Its equals and hashCode cover every
 * field, so changing any field alters an instance's hash while it sits in a hash-based collection.
 */
package com.valsalin.oc.model.dto.order.refund;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 退货退款单退款中心
 *
 */
@Data
public class SalesReturnCapitalDTO implements Serializable {
	/**
	 * Fixed at 1 so serialized instances stay readable when fields change; a different value makes
	 * older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 主键 */
	private Long id;
	/** 归属公司 */
	private Long mdmBelongCompanyId;
	/** 退货单id */
	private Long ocSalesReturnId;
	/** 退货单code */
	private String ocSalesReturnCode;
	/**
	 * 支付方式
	 */
	private String payType;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 币别
	 */
	private Integer currencyType;
	/**
	 * 付款状态
	 */
	private Integer refundStatus;
	/**
	 * 积分
	 */
	private BigDecimal points;
	/**
	 * 客户id
	 */
	private Long cusCustomerId;
	/**
	 * 客户名称
	 */
	private String cusCustomerName;
	/**
	 * 平台账号ID
	 */
	private Long fcPlatformAccountId;
	/**
	 * 店铺编码
	 */
	private String fcPlatformAccountCode;
	/**
	 * 店铺名称
	 */
	private String fcPlatformAccountName;
	/**
	 * 币种
	 */
	private String currency;
	/**
	 * 退款总本币金额
	 */
	private BigDecimal returnAmount;
	/**
	 * 可抵扣金额
	 */
	private BigDecimal availableReturnAmount;
	/**
	 * 收款单号
	 */
	private String billNo;
	/**
	 * 使用积分
	 */
	private BigDecimal useIntegral;
	/**
	 * 收款方式编号
	 */
	private String payWay;
	/**
	 * 收款方式描述
	 */
	private String payWayDesc;
	/**
	 * 汇率
	 */
	private BigDecimal exchangeRate;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * Lombok's accessors pass this mutable Date reference straight through, so callers that change
	 * it change this record too.
	 */
	private Date createTime;
	private Long createUserId;
	private String createUserName;
	private Long updateUserId;
	private Date updateTime;
	private String updateUserName;
	/**
	 * 是否删除
	 */
	private Integer isDelete;
	/** 数据归属公司ID */
	private Long sysCompanyId;
	/** 数据归属部门ID */
	private Long sysDepartId;
	/** 数据归属用户ID */
	private Long ownerUserId;
	/** 数据归属用户NAME */
	private String ownerUserName;
	/**
	 * 剩余退款金额
	 */
	private BigDecimal remainReturnAmount;
}
