// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.model.dto.customer;

import lombok.Data;
import java.io.Serializable;

@Data
public class CustomerInvoiceDTO implements Serializable {

    private Integer invoiceTitleType;
    private String invoiceTitle;
    private Long cusCustomerId;
    private String customerName;
    private String payerName;
    private Integer invoiceType;
    private Integer isRule;
}
