/*
 * Links a SKU id to its forecast amount and group-goods mark; Lombok generates the accessors.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class SubscribeGroupActSkuVO {

    private Long skuId;
    /**
     * 预估金额
     */
    private BigDecimal forecastAmount;
    /**
     * 团购货品标识
     */
    private String groupGoodsMark;
}
