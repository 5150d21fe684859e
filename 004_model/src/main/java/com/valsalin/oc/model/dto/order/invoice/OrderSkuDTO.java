/*
 * One SKU line of an invoice order, giving name, spec value, quantity and product id; quantity is
 * a nullable Integer.
 */
package com.valsalin.oc.model.dto.order.invoice;

import lombok.Data;

@Data
public class OrderSkuDTO {
    private Long id;
    /**
     * sku名称
     */
    private String psSkuName;
    /**
     * sku规格值
     */
    private String psSkuSpecValue;
    /**
     * 数量
     */
    private Integer skuQty;
    /**
     * 商品id
     */
    private Long psSpuId;
}
