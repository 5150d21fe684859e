// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.in;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgInItemDto {
    private Long cpCStoreId;
    private String psCSkuEcode;
    private String barCode;
    private BigDecimal qty;
    private Long sourceBillItemId;
    private BigDecimal purchaseDiscount;
    private BigDecimal purchasePrice;
    private BigDecimal settlementPrice;
    private BigDecimal refundAmountAmt;
    private BigDecimal refundQty;
}
