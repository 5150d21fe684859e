package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * 采购订单 赠品
 */
@Data
public class PurchaseOrderGiftDTO {

    /**
     * skuId
     */
    @NotNull(message = "psSkuId不能为空")
    private Long psSkuId;

    /**
     * 采购数量
     */
    @NotNull(message = "采购数量不能为空")
    private Integer purchaseQty;

    /**
     * 备注
     */
    private String remark;
}
