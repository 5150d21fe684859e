/*
 * Holds one order total for an integral query; the null check fires only when a validator runs.
 */
package com.valsalin.oc.model.dto.order.integral;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class UserIntegralQueryDTO {
    @NotNull(message = "订单总金额不能为空")
    private BigDecimal orderTotalMoney;
}
