/*
 * Lombok @Data value holding one company's name and its uninvoiced amount.
 */
package com.valsalin.oc.api.model.vo.invoice;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CompanyInvoiceVO {
    private String companyName;
    private BigDecimal notInvoiceMoney;
}
