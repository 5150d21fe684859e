/*
 * Bundles an order's payment records with its amount still to be paid and its total paid amount.
 */
package com.valsalin.oc.api.model.vo.payment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates the accessors, and both BigDecimal amounts are written to JSON as strings,
 * which keeps their exact digits.
 */
@Data
public class OrderInfoPaymentInfoVo {
    /**
     * 待付款
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal toBePayMoney;
    /**
     * 付款记录
     */
    private List<PaymentVo> paymentVos;
    /**
     * 总付款金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalPayMoney;
}
