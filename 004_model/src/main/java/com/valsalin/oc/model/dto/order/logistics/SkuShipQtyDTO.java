/*
 * Records the shipped quantity of one SKU code together with a customer id, a year string and a
 * platform order number.
 */
package com.valsalin.oc.model.dto.order.logistics;

import lombok.Data;

@Data
public class SkuShipQtyDTO {

    /**
     * sku 编码
     */
    private String psSkuCode;

    /**
     * 已发数量
     */
    private Integer skuQty;

    /**
     * 客户id
     */
    private Long cusCustomerId;

    /**
     * 年份
     */
    private String years;

    /**
     * 订单平台号
     */
    private String tradeOrderNo;
}
