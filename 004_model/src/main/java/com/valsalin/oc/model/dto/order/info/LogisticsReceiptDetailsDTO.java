package com.valsalin.oc.model.dto.order.info;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * <p>
 * 物流明细收货dto
 * </p>
 */
@Data
public class LogisticsReceiptDetailsDTO {

    /**
     * 物流明细id
     */
    @NotNull(message = "物流明细id不能为空")
    private Long logisticsDetailsId;

    /**
     * 确认收货数量
     */
    @NotNull(message = "收货数量不能为空")
    private Integer confirmReceiptQty;
}
