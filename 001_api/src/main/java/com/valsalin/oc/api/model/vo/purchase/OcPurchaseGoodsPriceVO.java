/*
 * Pairs a SKU code with its purchase price and the time that price was approved.
 */
package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class OcPurchaseGoodsPriceVO {

    /**
     * 商品sku编号
     */
    private String psSkuCode;

    /**
     * 采购价
     */
    private BigDecimal purchasePrice;


    /**
     * 审核通过时间
     **/
    private Date confirmTime;


}
