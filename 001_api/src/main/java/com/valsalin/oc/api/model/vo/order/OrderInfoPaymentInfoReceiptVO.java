/*
 * Payment receipt file, linked both to an order and, through paymentInfoId, to one payment record.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

/**
 * 付款凭证
 */
@Data
public class OrderInfoPaymentInfoReceiptVO {

    private Long id;
    private Long ocOrderInfoId;
    private Long paymentInfoId;
    private String type;
    private String url;
}
