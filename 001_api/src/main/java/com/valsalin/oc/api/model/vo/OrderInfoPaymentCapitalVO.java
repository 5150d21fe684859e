/*
 * Groups an order's total and receivable amounts with a PaymentCapitalVO and a PaymentVO; Lombok
 * @Data generates the accessors.
 */
package com.valsalin.oc.api.model.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OrderInfoPaymentCapitalVO {


    private BigDecimal totalMoney;

    private BigDecimal receivableMoney;

    private PaymentCapitalVO capitalVO;

    private PaymentVO paymentVO;


}
