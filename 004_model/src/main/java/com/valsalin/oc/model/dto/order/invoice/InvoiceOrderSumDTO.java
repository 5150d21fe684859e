/*
 * Totals over invoice orders: receivable and uninvoiced money, order count and return amount, all
 * wrapper types that stay null until set.
 */
package com.valsalin.oc.model.dto.order.invoice;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class InvoiceOrderSumDTO {
    /**
     * 应收金额
     */
    private BigDecimal receivableMoney;
    /**
     * 未开票金额
     */
    private BigDecimal notInvoiceMoney;
    /**
     * 订单数量
     */
    private Integer orderCount;
    /**
     * 退货金额
     */
    private BigDecimal returnAmount;
}
