/*
 * Product line for an OA form with SKU identity, counter, supply and unit prices, discount,
 * quantity, brand gross, cost price and total. Each field is a String filled through the Lombok
 * builder.
 */
package com.valsalin.oc.model.dto.order.oa;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ProductDetailsDTO {

    private String psBrandName;
    private String psSpuName;
    private String psSpuCode;
    private String psSkuName;
    private String psSkuCode;
    private String psBarCode;
    private String psWmsSkuThirdCode;
    private String psCounterPrice;
    private String psCategoryName;
    private String psSupplyPrice;
    private String unitPrice;
    private String discountMoney;
    private String skuQty;
    private String psBrandGross;
    private String sgCostPrice;
    private String totalMoney;
}
