/*
 * Wraps a single purchase demand id as a request body; validation fails when the id is null.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PurchaseDemandIdDTO {
    @NotNull(message = "采购需求id不能为空")
    private Long ocPurchaseDemandId;
}
