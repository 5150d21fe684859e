/*
 * Holds one refund order as a MyBatis-Plus entity, carrying its type, status, review state,
 * customer, salesman, department, company and money fields alongside those inherited from BaseDo.
 * Lombok @Data generates the accessors, equals, hashCode and toString, and because callSuper is
 * false, equality and hashing compare only the fields declared here, so two objects differing only
 * in inherited BaseDo fields are equal. The four company fields marked exist=false map to no table
 * column, so MyBatis-Plus neither writes nor reads them and callers must fill them separately.
 * confirmUserId is a primitive long, so unlike the other ids it can never be null and an unset
 * value reads as 0.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 退单表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class OcRefundOrderInfo extends BaseDo implements Serializable {

    /**
     * Fixed at 1 because the class implements Serializable; without an explicit value the JVM
     * derives one from the class structure, so adding or removing a field would make instances
     * serialized earlier fail to deserialize with InvalidClassException. Keeping it constant lets
     * old serialized copies load after compatible field changes, and it should only change when
     * the serialized form must stop being compatible.
     */
    private static final long serialVersionUID=1L;

    /**
     * 退单类型
     */
    private Integer refundType;

    /**
     * 退单编码
     */
    private String refundOrderNo;

    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 退单状态
     */
    private Integer status;

    /**
     * 审核状态
     */
    private Integer checkStatus;

    /**
     * 订单ID
     */
    private Long ocOrderInfoId;

    /**
     * 交易订单号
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
     * 客户订单编码
     */
    private String customerOrderCode;

    /**
     * OA流程ID
     */
    private String oaId;

    /**
     * 业务ID
     */
    private String businessId;

    /**
     * 退单原因
     */
    private Integer refundReason;

    /**
     * 退单原因描述
     */
    private String refundReasonDesc;

    /**
     * 支付方式
     */
    private Integer payType;

    /**
     * 结算方式
     */
    private Integer settleType;

    /**
     * 结算货币
     */
    private String currency;

    /**
     * 退款金额
     */
    private BigDecimal refundPayMoney;

    /**
     * 物流金额
     */
    private BigDecimal logisticsMoney;

    /**
     * 订单总金额
     */
    private BigDecimal orderTotalMoney;

    /**
     * 应收金额
     */
    private BigDecimal receivableMoney;

    /**
     * 商品金额
     */
    private BigDecimal commodityMoney;

    /**
     * 通知ECP状态
     */
    private Integer informEcpStatus;

    /**
     * 通知ECP失败原因
     */
    private String informEcpFailedRemark;

    /**
     * 通知ECP次数
     */
    private Integer informEcpTimes;

    /**
     * 业务员id
     */
    private Long orgSalesmanId;


    /**
     * 业务员第三方编码
     */
    private String orgSalesmanThirdCode;

    /**
     * 业务员部门第三方编码
     */
    private String orgSalesmanDeptThirdCode;

    /**
     * 业务员名称
     */
    private String orgSalesmanName;

    /**
     * 部门id
     */
    private Long orgDeptId;

    /**
     * 部门名称
     */
    private String orgDeptName;

    /**
     * MDM所属公司ID
     */
    private Long mdmBelongCompanyId;

    /**
     * mdm所属公司
     */
    private String mdmBelongCompany;

    /**
     * 确认人id
     */
    private long confirmUserId;

    /**
     * 确认人
     */
    private String confirmUserName;

    /**
     * 确认时间
     */
    private Date confirmTime;

    /**
     * 退单说明
     */
    private String refundExplain;

    /**
     * 到账时间
     */
    private Date onAccountTime;

    /**
     * 实际单据编号
     */
    private String actualSingle;

    /**
     * 实际单据id
     */
    private Long actualSingleId;

    /**
     * 实际单据类型
     */
    private String actualSingleType;

    /**
     * 订单来源
     */
    private Integer orderSource;

    /**
     * 来源
     */
    private Integer source;

    /**
     * 订单批次号
     */
    private String orderBatchNo;

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 提交时间
     */
    private Date submitTime;

    /**
     * 审核时间
     */
    private Date checkTime;

    /**
     * 提交人
     */
    private String submitUserName;

    /**
     * 退单异常
     */
    private Integer refundException;

    /**
     * 异常原因
     */
    private String refundExceptionReason;

    /**
     * 销售公司ID
     */
    @TableField(exist=false)
    private Long saleCompanyId;

    /**
     * 销售公司名称
     */
    @TableField(exist=false)
    private String saleCompanyName;

    /**
     * 供应公司ID
     */
    @TableField(exist=false)
    private Long supplyCompanyId;

    /**
     * 供应公司名称
     */
    @TableField(exist=false)
    private String supplyCompanyName;

}
