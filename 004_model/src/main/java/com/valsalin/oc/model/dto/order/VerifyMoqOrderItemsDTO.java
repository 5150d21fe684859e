/*
 * Describes one item line by sku id, quantity and total amount, all required but without range
 * limits, so zero or negative values pass.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class VerifyMoqOrderItemsDTO {

    /**
     * skuId
     */
    @NotNull(message = "skuId不能为空")
    private Long skuId;

    /**
     * 商品数量
     */
    @NotNull(message = "商品数量不能为空")
    private Integer skuQty;

    /**
     * 商品总金额
     */
    @NotNull(message = "商品总金额不能为空")
    private BigDecimal totalMoney;
}
