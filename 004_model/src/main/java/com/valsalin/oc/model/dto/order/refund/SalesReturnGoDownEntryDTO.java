/*
 * One goods line of the inbound result for a sales return. It holds the sg bill and its check
 * time, and two parallel SKU identities (skuCode and sgSkuCode). It also holds product, brand, tax
 * and price data, quantity, price and money, and combination and freight markers. The sale and
 * supply companies are kept separately for goods and for gifts.
 */
package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class SalesReturnGoDownEntryDTO {

    private Long sgBillId;
    private String sgBillNo;
    private Date sgInResultCheckTime;
    private String skuCode;
    private String skuName;
    private String spuCode;
    private String spuName;
    private String unit;
    private Long sgSkuId;
    private String sgSkuCode;
    private String sgSkuName;
    private Long psSpuId;
    private Integer psSpuClassify;
    private Long psBrandId;
    private String psBrandCode;
    private String psBrandName;
    private String psBarCode;
    private String psSkuSpecValue;
    private String psSpuInvoiceName;
    private String psTaxCode;
    private BigDecimal psCounterPrice;
    private BigDecimal psSupplyPrice;
    private BigDecimal psCostPrice;
    /**
     * qty, price and money are stored independently; this class does not compute money from qty
     * times price.
     */
    private Integer qty;
    private BigDecimal price;
    private BigDecimal money;
    private Integer goodsType;
    private String isCompositionDetails;
    private String compositionSkuCode;
    private String compositionSkuName;
    private String compositionSpuCode;
    private String compositionSpuName;
    private String isFreightCost;
    private BigDecimal freightCost;
    private Long goodSaleCompanyId;
    private String goodSaleCompanyName;
    private Long goodSupplyCompanyId;
    private String goodSupplyCompanyName;
    /**
     * The gift company fields sit apart from the goodSaleCompany fields, so one line can carry
     * both sets of companies.
     */
    private Long giftSaleCompanyId;
    private String giftSaleCompanyName;
    private Long giftSupplyCompanyId;
    private String giftSupplyCompanyName;
}
