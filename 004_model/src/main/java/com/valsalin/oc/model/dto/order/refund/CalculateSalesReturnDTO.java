/*
 * Sales return money figures: the return and logistics amounts next to the refund and carriage
 * amounts applied for, with type and status as strings.
 */
package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CalculateSalesReturnDTO {

    private Long id;
    private String type;
    private String status;
    private BigDecimal returnMoney;
    private BigDecimal logisticsMoney;
    private BigDecimal applyRefundMoney;
    private BigDecimal applyRefundCarriage;
}
