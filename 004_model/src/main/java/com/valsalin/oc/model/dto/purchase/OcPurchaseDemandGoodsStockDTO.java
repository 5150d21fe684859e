/*
 * Warehouse name and value pair, with the same shape as OcPurchaseDemandGoodsStockVO.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OcPurchaseDemandGoodsStockDTO {

    private String warehouseName;
    private BigDecimal value;
}
