package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

/**
 * 查询赠品必要信息DTO
 */
@Data
public class PurchaseOrderGiftQueryDTO {

    /**
     * 采购订单id
     */
    @NotNull(message = "采购订单id不能为空")
    private Long purchaseOrderId;

    /**
     * 赠品主键id
     */
    @NotNull(message = "赠品主键id不能为空")
    @Size(min = 1, message = "赠品主键id不能为空")
    private List<Long> giftIds;
}
