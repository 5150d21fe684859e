/*
 * Carries the data of one sales-return refund as a plain bean: amounts as BigDecimal, status codes
 * as Integer, and dates that fastjson writes in the yyyy-MM-dd HH:mm:ss pattern. Lombok's @Data
 * generates the accessors, equals, hashCode and toString, so the class has no hand-written
 * methods.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OcSalesReturnRefundVO implements Serializable {

    /**
     * A fixed UID lets Java serialization skip the computed class hash, so adding fields later
     * does not reject older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     */
    private Long id;

    /**
     * 售后ID
     */
    private Long ocSalesReturnId;

    /**
     * 确认退款时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date checkTime;

    /**
     * 订单ID
     */
    private Long ocOrderInfoId;

    /**
     * 退款方式(1:实际订单,2:线下订单)
     */
    private Integer refundType;

    /**
     * 退款类型
     */
    private String settleType;

    /**
     * 状态(0:待审核,1:待确认,2:已完成)
     */
    private Integer status;

    /**
     * 审核状态(1待审核,2已通过,3已拒绝,4取消)
     */
    private Integer checkStatus;

    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;

    /**
     * 退货品金额
     */
    private BigDecimal returnGoodsMoney;

    /**
     * 可退运费金额
     */
    private BigDecimal availableLogisticsMoney;

    /**
     * 退款金额
     */
    private BigDecimal returnMoney;

    /**
     * 可退款金额
     */
    private BigDecimal availableReturnMoney;

    /**
     * 应退款金额
     */
    private BigDecimal shouldReturnMoney;

    /**
     * 抵扣积分金额
     */
    private BigDecimal points;

    /**
     * 减少积分个数
     */
    private BigDecimal subtractPoints;

    /**
     * 换购积分金额
     */
    private BigDecimal changePoints;

    /**
     * 扣款金额
     */
    private BigDecimal subtractReturnMoney;

    /**
     * 确认人
     */
    private String confirmationPerson;

    /**
     * 确认时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date confirmationTime;

    /**
     * 入账时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date onAccountTime;

    /**
     * 流程实例ID
     */
    private String oaId;

    /**
     * Nested lists are not flattened, so fastjson writes each one as a JSON array of objects
     * inside this refund.
     */
    List<PaymentAndReturnPaymentVO> paymentAndReturnPaymentVOList;
    /**
     * No list is created by default, so each of these lists stays null until a setter assigns one.
     */
    private List<String> fileUrlList;
    private List<SalesReturnCapitalVO> salesReturnCapitalVOList;

    /**
     * 退券券金额
     */
    private BigDecimal refundDisMoney;

}
