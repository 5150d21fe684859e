/*
 * Sales return summary: the linked order by id and number, the return amount, refund status and
 * type, and an end flag kept as a String.
 */
package com.valsalin.oc.model.dto.order.invoice;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class SalesReturnDTO {

    private Long id;
    private String code;
    private Long ocOrderInfoId;
    private String ocOrderInfoNo;
    private String type;
    private BigDecimal returnAmount;
    private Integer refundStatus;
    private Integer refundType;
    private String isEnd;
}
