/*
 * Holds after-sales refund details that link a source bill to a refund payment; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

/**
 * 说明:  售后DTO
 **/
@Data
public class AfterSalesDTO {

    private Long SourceBillId;

    private String SourceBillNo;

    private String SourceBillType;

    private Long refundPaymentId;

    /**
     * 退款方式
     * 1：退款至会员余额
     * 2： 线下支付
     * 3： 原路退回
     */
    private Integer refundPaymentType;

    /**
     * 结算类型-详见 刷新售后收付状态
     */
    private String settlementType;
}
