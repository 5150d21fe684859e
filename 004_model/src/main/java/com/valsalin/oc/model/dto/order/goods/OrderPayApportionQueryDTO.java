/*
 * Validated query that names one order and one item line whose paid amount is apportioned.
 */
package com.valsalin.oc.model.dto.order.goods;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * 用于查询订单平摊金额
 */
@Data
public class OrderPayApportionQueryDTO {

    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;

    @NotNull(message = "商品行id不能为空")
    private Long itemsId;
}
