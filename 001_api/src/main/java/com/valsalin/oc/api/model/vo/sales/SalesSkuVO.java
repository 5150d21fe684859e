package com.valsalin.oc.api.model.vo.sales;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality still covers all seven fields, because the rank only sets the order. Two SKUs with the
 * same quantity but different image URLs are not equal.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class SalesSkuVO {

    /**
     * skuName
     */
    private String psSkuName;

    /**
     * skuNum; compared and hashed before the other fields
     */
    @EqualsAndHashCode.Include(rank = 1)
    private Integer skuQty;

    /**
     * 商品仓库下主图URL
     */
    private String psMainImgUrl;

    /**
     *   urlFull
     */
    private String urlFull;

    /**
     * skuSpecValue
     */
    private String psSkuSpecValue;

    /**
     * spuName
     */
    private String psSpuName;

    /**
     * 商品条形码
     */
    private String psBarCode;
}
