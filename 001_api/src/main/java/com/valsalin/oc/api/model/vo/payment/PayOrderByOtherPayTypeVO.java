/*
 * Describes one payment type with its available amount and its original available amount, using
 * Lombok-generated accessors.
 */
package com.valsalin.oc.api.model.vo.payment;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class PayOrderByOtherPayTypeVO {
    /**
     * 支付方式
     */
    private Integer payType;
    /**
     * 可用金额
     */
    private BigDecimal availableAmount;
    /**
     * 原可用金额
     */
    private BigDecimal originAvailAmount;
}
