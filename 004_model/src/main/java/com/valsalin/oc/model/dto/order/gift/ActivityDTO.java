/*
 * Describes one activity tied to an order and a SKU, with the activity's id, code, name and type
 * plus its region id and name.
 */
package com.valsalin.oc.model.dto.order.gift;

import lombok.Data;

@Data
public class ActivityDTO {

  private Long id;

  /**
   * 订单主表ID
   */
  private Long ocOrderInfoId;

  /**
   * 商品sku id
   */
  private Long psSkuId;

  /**
   * 活动ID
   */
  private Long mcActivityId;

  /**
   * 活动编码
   */
  private String mcCode;

  /**
   * 大区ID
   */
  private Long mdmDeptId;

  /**
   * 当前商品活动名称
   */
  private String mcName;

  /**
   * 大区名称
   */
  private String mdmDeptName;

  /**
   * 活动类型
   */
  private Integer mcType;
}
