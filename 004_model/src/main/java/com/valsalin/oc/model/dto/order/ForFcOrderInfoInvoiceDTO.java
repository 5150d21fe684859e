/*
 * Order invoice link record holding the invoice flag, order status and after-sales status, all as
 * strings.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

@Data
public class ForFcOrderInfoInvoiceDTO {

    private Long id;
    private Long sourceId;
    private Long ocOrderInfoId;
    private Long cusInvoiceInfoId;
    private String isInvoice;
    private String ocOrderInfoStatus;
    private String orderSalesAfterStatus;
}
