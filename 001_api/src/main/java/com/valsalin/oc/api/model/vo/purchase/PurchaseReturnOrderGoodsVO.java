/*
 * Goods line of a purchase return order. It holds the SKU identity and codes, the counter, cost,
 * purchase and return prices, the line and delivered quantities, and the line total.
 */
package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 采购退货单商品
 */
@Data
public class PurchaseReturnOrderGoodsVO {

    private Long id;
    private String psBrandName;
    private Integer psSpuClassify;
    private String psSkuCode;
    private String psSkuThirdCode;
    private String psWmsSkuThirdCode;
    private String psSkuName;
    private BigDecimal psCounterPrice;
    private BigDecimal psCounterPriceAmount;
    private BigDecimal psCostPrice;
    private BigDecimal purchasePrice;
    /**
     * Stored beside returnPrice rather than derived from it here, because nothing in this class
     * relates the price fields to one another.
     */
    private BigDecimal returnDiscount;
    private BigDecimal returnPrice;
    private Integer skuQty;
    private Integer deliveryQty;
    private BigDecimal totalMoney;
    private String remark;
}
