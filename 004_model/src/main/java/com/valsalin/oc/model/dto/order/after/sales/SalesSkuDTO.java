package com.valsalin.oc.model.dto.order.after.sales;

import lombok.Data;

/**
 * @description: 售后单中商品展示说明
 **/
@Data
public class SalesSkuDTO {

    /**
     * sku名称
     */
    private String psSkuName;

    /**
     * sku数量
     */
    private Integer skuQty;

    /**
     * 商品主图
     */
    private String psMainImgUrl;

    /**
     * 规格值
     */
    private String psSkuSpecValue;

    /**
     * 销售品名称
     */
    private String psSpuName;

    /**
     * 完整地址
     */
    private String urlFull;

    /**
     * 商品条码
     */
    private String psBarCode;

    /**
     * 销售品别名
     */
    private String spuAlias;
}
