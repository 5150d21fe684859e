/*
 * Groups order subscription detail rows under one product, carrying the product's id, code and
 * name, its brand's id, code, name and logo, and two URL fields.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

import java.util.List;

@Data
public class OrderSubscribeSpuVO {
    /**
     * 商品id
     */
    private Long spuId;

    /**
     * 商品编码
     */
    private String spuCode;

    /**
     * 商品名称
     */
    private String spuName;

    /**
     * 品牌id
     */
    private Long brandId;

    /**
     * 品牌code
     */
    private String brandCode;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 品牌logo
     */
    private String brandLogo;

    /**
     * 商品地址
     */
    private String url;

    /**
     * 商品完整地址
     */
    private String urlFull;

    /**
     * 当前商品订货明细
     */
    List<OrderSubscribeVO> subscribeVOList;
}
