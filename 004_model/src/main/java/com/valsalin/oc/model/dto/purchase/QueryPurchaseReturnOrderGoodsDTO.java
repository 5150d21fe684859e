/*
 * One return-goods line, where the SKU id is required and quantity and price are optional.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class QueryPurchaseReturnOrderGoodsDTO {
    private Long id;

    /**
     * Only this field is validated; the others may be null.
     */
    @NotNull(message = "商品的SKU的ID不能为空")
    private Long psSkuId;

    /**
     * 退货SKU数量
     */
    private Integer skuQty;

    /**
     * 退货价格
     */
    private BigDecimal returnPrice;
}
