/*
 * Holds a flat, mutable set of spu, sku, price, stock, brand, tag and status values, with Lombok
 * supplying all accessors.
 */
package com.valsalin.oc.service.adapter.ps;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates accessors plus equals and hashCode over every field, so a new field also joins
 * equality.
 */
@Data
public class PsSkuInfo {

    private Long spuId;

    private String spuName;

    private Long categoryId;

    private String categoryName;

    private Long skuId;

    private String spuCode;

    private String skuCode;

    /**
     * Kept separately from counterPriceStr; nothing in this class derives one from the other.
     */
    private BigDecimal counterPrice;

    private String counterPriceStr;

    /**
     * Wrapper types carry no defaults, so an unset value stays null and unboxing it throws
     * NullPointerException.
     */
    private Integer stock;

    private String barCode;

    private Integer moq;

    private String thirdPlatformCode;

    private String pictureUrl;

    private Integer status;

    private Integer skuStatus;

    private Integer productStatus;

    private String valuseId;

    private String skuName;


    // 产品标签
    private String productTagId;


    // 标签对应中文名称
    private String productTagName;


    private Integer auditStatus;

    private String url;

    private String brandCode;

    private String brandLogo;

    private Long brandId;

    private Integer productType;

    private Integer districtCountryId;

    private String brandName;

    private String unitName;

    private String countryName;

    private Integer orderParam;

    private BigDecimal supplyPrice;

    private Integer classify;

    private Integer skuSupplyPriceStatus;

    private List<Long> skuIds;

    private List<String> skuCodes;

    private Long orderSubscribeId;

    private Integer skuQty;

    private String productionPlace;

    private String shelfLife;

    private Integer isAutoGift;


    private Integer type;

    private Integer mcType;

    private List<ProductComposeExt> productComposeExts;
}
