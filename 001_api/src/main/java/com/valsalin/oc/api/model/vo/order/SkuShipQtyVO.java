/*
 * Pairs a SKU code and quantity with a customer id and trade order number.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

@Data
public class SkuShipQtyVO {
    private String psSkuCode;

    private Integer skuQty;

    private Long cusCustomerId;

    private String tradeOrderNo;
}
