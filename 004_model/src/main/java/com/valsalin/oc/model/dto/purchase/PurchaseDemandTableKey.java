/*
 * Goods row of a purchase demand table. It holds SKU and SPU identity, classification text,
 * counter and cost prices with their totals, stock, a three-month average, turnover and a remark,
 * all as Strings. Only Lombok's builder creates it, because no no-argument constructor is
 * generated.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PurchaseDemandTableKey {

    private String psSpuCode;
    private String psSpuName;
    private String psSkuCode;
    private String psSkuName;
    private String psSkuThirdCode;
    private String psBarCode;
    private String psSpuClassifyStr;
    private String psCounterPrice;
    private String totalPsCounterPrice;
    private String skuQty;
    private String costPriceStr;
    private String totalCostPriceStr;
    private String sgCostPriceStr;
    private String sgTotalCostPriceStr;
    private String totalQtyStorageStr;
    private String lastThreeMonthAveStr;
    private String turnoverStr;
    private String remark;
}
