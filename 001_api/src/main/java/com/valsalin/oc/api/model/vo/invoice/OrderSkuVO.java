/*
 * Lombok @Data line item of an order: id, product name and quantity.
 */
package com.valsalin.oc.api.model.vo.invoice;

import lombok.Data;

@Data
public class OrderSkuVO {
    private Long id;
    //商品名称
    private String psSkuName;
    //商品数量
    private Integer skuQty;
}
