// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.api.model.vo;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class ResultItemMqBackVo {
    private String psCSkuEcode;
    private BigDecimal qtyIn;
    private BigDecimal settlementPrice;
    private BigDecimal priceCostActual;
    private BigDecimal amtPriceCostActual;
    private String itemOrderLines;
    private String reserveVarchar03;
    private BigDecimal settlementUnitPrice;
    private Long psCSkuId;
    private String psCSpec1Ename;
}
