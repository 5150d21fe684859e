/*
 * Carries one SKU's product, brand, price and stock data as a Jackson-serialized value object, and
 * Lombok supplies its accessors, so the class holds no logic.
 */
package com.valsalin.oc.api.model.vo.order;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderInfoBuyAgainCheckVO {
    /**
     * Numeric fields use wrapper types, so an unset value stays null rather than zero.
     */
    private Integer type;

    private Long orderSubscribeId;

    /**
     * 商品名称
     */
    private String spuName;

    /**
     * sku类目名称
     */
    private String categoryName;

    /**
     * sku表的主键id
     */
    private Long skuId;

    /**
     * skuId对应的spu的id
     */
    private Long spuId;

    /**
     * 专柜价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal counterPrice;

    /**
     * Plain string kept beside counterPrice, which is already written to JSON as a string; nothing
     * here keeps the two values in step.
     */
    private String counterPriceStr;

    /**
     * 结算价
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal supplyPrice;

    private Integer stock;


    private String barCode;

    /**
     * 最大品销量
     */
    private Integer maxOrderQty;

    /**
     * 最小品销量
     */
    private Integer minOrderQty;

    private String pictureUrl;

    private String skuName;

    /**
     * 规格值，key、value形式具体的标准，多个用逗号隔开
     */
    private String psSkuSpecValue;

    private Integer auditStatus;

    private String url;

    private String brandCode;
    private String brandLogo;
    private Long brandId;
    private Integer classify;
    private String psBrandName;
    private String spuUnitName;
    private String countryName;

    private Integer orderParam;

    private Integer skuQty;
    private Integer skuStatus;

    private String skuCode;
    private String spuCode;
    /**
     * Unlike the two prices, this BigDecimal has no ToStringSerializer, so Jackson writes it as a
     * JSON number by default.
     */
    private BigDecimal qtyStorage;

    private String urlFull;
}
