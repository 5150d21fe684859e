/*
 * Holds one product line's SKU id and code, name, count, weight, volume, total amount and delivery
 * template id; every field is a nullable object type.
 */
package com.valsalin.oc.model.dto.mall4j;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all eight fields.
 */
@Data
public class ProductItemDTO {
    /**
     * skuId
     */
    private Long skuId;
    /**
     * 商家编码
     */
    private String skuCode;
    /**
     * 名称
     */
    private String prodName;
    /**
     * 数量
     */
    private Integer prodCount;
    /**
     * 重量
     */
    private BigDecimal weight;
    /**
     * 体积
     */
    private BigDecimal volume;
    /**
     * 商品总金额
     */
    private BigDecimal productTotalAmount;
    /**
     * 配送模板id
     */
    private Long deliveryTemplateId;
}
