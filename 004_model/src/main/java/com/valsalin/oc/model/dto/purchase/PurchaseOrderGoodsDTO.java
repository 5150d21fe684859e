/*
 * Goods line of a purchase order. When bean validation runs, psSkuId and purchaseQty must be
 * non-null, and the listed messages are reported otherwise. Price, discount and total are not
 * checked and may be null.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 采购订单 商品
 */
@Data
public class PurchaseOrderGoodsDTO {

    @NotNull(message = "psSkuId不能为空")
    private Long psSkuId;

    @NotNull(message = "采购数量不能为空")
    private Integer purchaseQty;

    private BigDecimal purchasePrice;

    private BigDecimal discount;

    private BigDecimal totalMoney;

    private String remark;
}
