/*
 * Lombok-generated data holder for a payment order query: status, payment record id, amount, trade
 * state text, plus order ids and batch numbers.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

import java.util.List;

@Data
public class QueryPayOrderDTO {

    private Integer status;

    private Long ocOrderInfoPaymentInfoId;

    /**
     * Amount is kept as a String here, unlike the BigDecimal amounts in SavePaymentInfoDTO.
     */
    private String payMoney;

    private String tradeStateDesc;

    private List<Long> orderInfoIds;

    private List<String> batchNoList;
}
