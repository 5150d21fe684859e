/*
 * One warehouse name and value pair, with the same shape as OcPurchaseDemandGoodsStockDTO.
 */
package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 采购需求商品-分仓数值
 */
@Data
public class OcPurchaseDemandGoodsStockVO {

    private String warehouseName;
    private BigDecimal value;
}
