/*
 * Carries one refund order's data as a serializable Lombok bean whose generated accessors, equals,
 * hashCode and toString cover every instance field. The seven @NotNull fields are checked only
 * when a Jakarta Bean Validation pass runs on the object, and each Chinese message is the text
 * reported when that field is null.
 */
package com.valsalin.oc.model.dto.order.refund;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class RefundOrderDTO implements Serializable {
	/**
	 * Fixed version id keeps serialized instances readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	private Long refundOrderInfoId;
	@NotNull(message = "退款方式不能为空")
	private Integer refundType;
	private String refundOrderNo;
	private Integer status;
	private Integer checkStatus;
	@NotNull(message = "退款关联订单不能为空")
	private Long ocOrderInfoId;
	private String tradeOrderNo;
	private Integer orderType;
	@NotNull(message = "客户ID不能为空")
	private Long cusCustomerId;
	private String cusCustomerCode;
	private String cusCustomerName;
	private String customerOrderCode;
	private String oaId;
	@NotNull(message = "退款原因不能为空")
	private Integer refundReason;
	private String refundReasonDesc;
	private Integer payType;
	private Integer settleType;
	private String currency;
	@NotNull(message = "退款金额不能为空")
	private BigDecimal refundPayMoney;
	private BigDecimal logisticsMoney;
	private BigDecimal orderTotalMoney;
	private BigDecimal commodityMoney;
	private BigDecimal receivableMoney;
	private Integer informEcpStatus;
	private String informEcpFailedRemark;
	private Integer informEcpTimes;
	@NotNull(message = "业务员不能为空")
	private Long orgSalesmanId;
	private String orgSalesmanThirdCode;
	private String orgSalesmanDeptThirdCode;
	private String orgSalesmanName;
	private Long orgDeptId;
	private String orgDeptName;
	private Long mdmBelongCompanyId;
	private String mdmBelongCompany;
	private Long confirmUserId;
	private String confirmUserName;
	private Date confirmTime;
	private String refundExplain;
	private Long sysCompanyId;
	private Long sysDepartId;
	private Long createUserId;
	private String createUserName;
	private Date createTime;
	private Long ownerUserId;
	private String ownerUserName;
	private Long updateUserId;
	private String updateUserName;
	private Date updateTime;
	private Integer isDelete;
	private String excelPath;
	private String payTypeName;
	private String currencyName;
	private String userMobile;
	@NotNull(message = "售后来源不能为空")
	private Integer source;
	/**
	 * Unlike the single ocOrderInfoId, this list has no constraint, so null or empty passes
	 * validation.
	 */
	private List<Long> ocOrderInfoIds;
	private String batchNo;
	private List<String> fileList;
	/**
	 * Boxed type, so null is a third state distinct from false.
	 */
	private Boolean isPc;
	private String isAgencyOrder;
}
