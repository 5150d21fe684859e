/*
 * Request to set an order's invoice choice, its linked invoice and a remark.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

@Data
public class AddOrderInfoInvoiceDTO {

    private Long orderInfoId;
    private Integer isInvoice;
    private Long invoiceId;
    private String remark;
}
