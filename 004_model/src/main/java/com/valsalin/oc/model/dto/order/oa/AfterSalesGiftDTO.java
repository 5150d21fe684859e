/*
 * Carries one after-sales gift item's product, quantity and price details as plain strings. It is
 * created through the Lombok builder, and Lombok-generated equals, hashCode and toString cover
 * every field.
 */
package com.valsalin.oc.model.dto.order.oa;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
@Builder
public class AfterSalesGiftDTO {

    private String psBrandName;

    private String psCategoryName;

    private String psSpuClassifyName;

    private String psSpuCode;

    private String psSpuName;

    private String psSkuName;

    private String psSkuCode;

    private String psBarCode;

    private String outEffectives;

    /**
     * Quantities and prices are kept as text, so callers must parse them before doing arithmetic,
     * and nothing here checks that they are numeric.
     */
    private String skuQty;

    private String availableReturnQty;

    private String applyReturnQty;

    private String psUnit;

    private String psCounterPrice;

    private String psSupplyPrice;

    /**
     * The generated build() calls this package-private constructor. Every parameter is a String,
     * so swapping two arguments still compiles and silently mixes fields.
     */
    AfterSalesGiftDTO(String psBrandName, String psCategoryName, String psSpuClassifyName, String psSpuCode, String psSpuName, String psSkuName, String psSkuCode, String psBarCode, String outEffectives, String skuQty, String availableReturnQty, String applyReturnQty, String psUnit, String psCounterPrice, String psSupplyPrice) {
        this.psBrandName = psBrandName;
        this.psCategoryName = psCategoryName;
        this.psSpuClassifyName = psSpuClassifyName;
        this.psSpuCode = psSpuCode;
        this.psSpuName = psSpuName;
        this.psSkuName = psSkuName;
        this.psSkuCode = psSkuCode;
        this.psBarCode = psBarCode;
        this.outEffectives = outEffectives;
        this.skuQty = skuQty;
        this.availableReturnQty = availableReturnQty;
        this.applyReturnQty = applyReturnQty;
        this.psUnit = psUnit;
        this.psCounterPrice = psCounterPrice;
        this.psSupplyPrice = psSupplyPrice;
    }
}
