/*
 * Carries one order line's SKU, quantity and total amount; when validated, a null SKU or quantity
 * is rejected, but zero or negative quantities pass.
 */
package com.valsalin.oc.model.dto.order.gift;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderInfoGiftDTO {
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
  private BigDecimal totalMoney;
}
