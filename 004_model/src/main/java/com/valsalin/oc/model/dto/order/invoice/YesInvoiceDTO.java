/*
 * Pairs an order id with its trade order number.
 */
package com.valsalin.oc.model.dto.order.invoice;

import lombok.Data;

@Data
public class YesInvoiceDTO {

    private Long id;
    private String tradeOrderNo;
}
