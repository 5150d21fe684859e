/*
 * SKU line in logistics data. outer_sku_id keeps its snake_case name, and qty is a String.
 */
package com.valsalin.oc.model.dto.order.logistics;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderInfoLogisticsSkuDTO {

    private String oid;
    private String outer_sku_id;
    private String qty;
    private BigDecimal price;
    private BigDecimal amount;
}
