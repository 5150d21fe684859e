/*
 * Plain data holder, with Lombok @Data accessors, linking an order and a SKU to a batch, its date
 * strings and a quantity.
 */
package com.valsalin.oc.api.model.vo.logistics;

import lombok.Data;

@Data
public class OrderInfoOutEffectiveVO {
  private String batchCode;
  private Long ocOrderInfoId;
  private String productDate;
  private String expireDate;
  private Long psSkuId;
  private String psSkuCode;
  private String psSkuName;
  /**
   * Boxed type, so it stays null until set.
   */
  private Integer qty;
}
