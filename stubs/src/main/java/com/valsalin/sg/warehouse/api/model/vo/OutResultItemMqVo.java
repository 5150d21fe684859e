// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.api.model.vo;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class OutResultItemMqVo {
    private BigDecimal qty;
    private String psSkuCode;
    private BigDecimal priceOut;
    private BigDecimal amtCostOut;
    private BigDecimal priceCostActual;
    private BigDecimal amtPriceCostActual;
    private BigDecimal priceCost;
    private BigDecimal amtPriceCost;
}
