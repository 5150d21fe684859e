/*
 * Pairs a company name with its not-yet-invoiced amount, one entry per company in an invoice
 * order.
 */
package com.valsalin.oc.model.dto.order.invoice;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CompanyInvoiceDTO {
    private String companyName;
    private BigDecimal notInvoiceMoney;
}
