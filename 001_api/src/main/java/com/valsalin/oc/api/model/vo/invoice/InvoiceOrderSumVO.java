/*
 * Lombok @Data holder for receivable, uninvoiced and return amounts plus an order count.
 */
package com.valsalin.oc.api.model.vo.invoice;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class InvoiceOrderSumVO {
    private BigDecimal receivableMoney;
    private BigDecimal notInvoiceMoney;
    private Integer orderCount;
    private BigDecimal returnAmount;
}
