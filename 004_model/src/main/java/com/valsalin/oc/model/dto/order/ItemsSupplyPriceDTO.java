/*
 * Pairs a SKU code with its supply price. Both fields are Jakarta-validated, which applies only
 * when a validator checks the object.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ItemsSupplyPriceDTO {

    /**
     * NotBlank rejects null, empty and whitespace-only codes.
     */
    @NotBlank(message = "商品规格编码不能为空")
    private String skuCode;

    /** 供货价 */
    @NotNull(message = "商品供货价不能为空")
    private BigDecimal supplyPrice;

}
