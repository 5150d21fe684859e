package com.valsalin.oc.model.dto.order.subscribe;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>
 * 编辑OrderSubscribe表
 * </p>
 */
@Data
public class EditOrderSubscribeDTO {

    /**
     * skuId
     */
    @NotNull(message = "skuId不能为空")
    private Long skuId;

    /**
     * 商品数量
     */
    @NotNull(message = "商品数量不能为空")
    private Integer skuQty;

    /**
     * 供货价
     */
    private BigDecimal supplyPrice;

}
