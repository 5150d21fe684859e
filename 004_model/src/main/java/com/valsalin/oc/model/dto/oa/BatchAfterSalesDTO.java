/*
 * Holds one after-sales return line as plain text, from return and order codes through product
 * identity to quantities, prices and invoice data; every value, including counts and amounts, is a
 * String.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BatchAfterSalesDTO {
    private String salesReturnCode;

    private String orderNo;

    private String orderType;

    private String currency;

    private String returnReason;

    private String explanation;

    private String orgSalesmanName;

    private String isGift;

    private String mcTypeStr;

    private String psBrandName;

    private String psSpuClassifyName;

    private String psSpuName;

    private String psSpuCode;

    private String psSkuName;

    private String psSkuCode;

    private String psBarCode;

    private String outEffectives;

    /**
     * Quantities are strings, so callers must parse them before any arithmetic.
     */
    private String skuQty;

    private String availableReturnQty;

    private String applyReturnQty;

    private String psUnit;

    private String psCounterPrice;

    private String psSupplyPrice;

    private String returnPrice;

    private String returnMoney;

    private String isInvoice;

    private String invoiceLine;

    private String qtyStorage;
}
