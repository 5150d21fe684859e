/*
 * Refund order as shown in list and detail pages. It links back to the sales order through
 * ocOrderInfoId and tradeOrderNo. It carries customer, salesman, department and company data, the
 * refund money figures, the ECP notification state, submit, confirm and check audit fields, and
 * the sale and supply companies. Status, type, source and reason fields are plain Integer codes
 * whose meanings this class does not define.
 */
package com.valsalin.oc.api.model.vo.refund;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 退单列表/详情
 */
@Data
public class RefundOrderInfoVO {

    /**
     * id and refundOrderInfoId are two distinct fields; this class does not say whether they hold
     * the same value.
     */
    private Long id;
    private Long refundOrderInfoId;
    private Integer refundType;
    private String refundOrderNo;
    private Integer orderType;
    private Integer status;
    private Integer checkStatus;
    private Long ocOrderInfoId;
    private String tradeOrderNo;
    private Long cusCustomerId;
    private String cusCustomerCode;
    private String cusCustomerName;
    private String customerOrderCode;
    private String oaId;
    private String businessId;
    private Integer refundReason;
    private String refundReasonDesc;
    private Integer payType;
    private Integer settleType;
    private String currency;
    private BigDecimal refundPayMoney;
    private BigDecimal logisticsMoney;
    private BigDecimal orderTotalMoney;
    private BigDecimal receivableMoney;
    private BigDecimal commodityMoney;
    /**
     * Together with informEcpFailedRemark and informEcpTimes, this records the ECP notification
     * status, the failure remark and a count of times.
     */
    private Integer informEcpStatus;
    private String informEcpFailedRemark;
    private Integer informEcpTimes;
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
    private Date onAccountTime;
    private String actualSingle;
    private Long actualSingleId;
    private String actualSingleType;
    private Integer orderSource;
    private Integer source;
    private String orderBatchNo;
    private String batchNo;
    private Date submitTime;
    private Date checkTime;
    private String submitUserName;
    /**
     * Integer flag paired with its text reason in refundExceptionReason.
     */
    private Integer refundException;
    private String refundExceptionReason;
    private Long saleCompanyId;
    private String saleCompanyName;
    private Long supplyCompanyId;
    private String supplyCompanyName;
    private Long createUserId;
    private String createUserName;
    private Date createTime;
    private Long updateUserId;
    private String updateUserName;
    private Date updateTime;
}
