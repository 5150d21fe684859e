/*
 * Holds one return-and-refund application record, linked to a sales return and an order by their
 * ids, with refund type, settlement and payment method, status and check status, the money amounts
 * and points, confirmation details, OA references and an exception flag with reason. Amounts and
 * points use BigDecimal, so values compare by scale as well as value under equals. Lombok @Data
 * generates the accessors, equals, hashCode and toString; by Lombok's default these ignore the
 * fields inherited from BaseDo. @BizLogTable names the log table and a description for this
 * entity.
 */
package com.valsalin.oc.model.entity;

import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.BizLogTable;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 退货退款申请单表(OcSalesReturnRefund)表实体类
 * </p>
 */
@Data
@BizLogTable(logTableName = "oc_refund_order_payment_info_log", operateTableDesc = "退货退款申请单")
public class OcSalesReturnRefund extends BaseDo implements Serializable {

    /**
     * Fixed at 1L, so serialized instances stay readable across edits; changing it makes older
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;
    /**
     * oc_sales_return.id
     */
    private Long ocSalesReturnId;
    /**
     * oc_order_info.id
     */
    private Long ocOrderInfoId;
    /**
     * 退款类型
     */
    private Integer refundType;
    /**
     * 结算方式
     */
    private String settleType;
    /**
     * 支付方式
     */
    private Integer payType;
    /**
     * 状态
     */
    private Integer status;

    /**
     * 审核状态
     */
    private Integer checkStatus;
    /**
     * 审核日期
     */
    private Date checkTime;
    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;
    /**
     * 退货金额
     */
    private BigDecimal returnGoodsMoney;
    /**
     * 退款金额
     */
    private BigDecimal returnMoney;
    /**
     * 应退款金额
     */
    private BigDecimal shouldReturnMoney;
    /**
     * 应退积分
     */
    private BigDecimal points;
    /**
     * 确认人id
     */
    private Long confirmationPersonId;
    /**
     * 确认人姓名
     */
    private String confirmationPerson;
    /**
     * 确认日期
     */
    private Date confirmationTime;
    /**
     * 实际入账日期
     */
    private Date onAccountTime;
    /**
     * OA提单ID
     */
    private String oaId;

    /**
     * OA流程编号
     */
    private String oaCode;

    /**
     * 退款异常
     */
    private Integer refundException;

    /**
     * 退款异常描述
     */
    private String refundExceptionReason;

    /**
     * 可调整积分值
     */
    private BigDecimal changePoints;

    /**
     * 应扣款金额
     */
    private BigDecimal subtractReturnMoney;

    /**
     * 应扣款积分
     */
    private BigDecimal subtractPoints;
}
