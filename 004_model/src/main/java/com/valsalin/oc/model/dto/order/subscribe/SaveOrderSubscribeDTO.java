package com.valsalin.oc.model.dto.order.subscribe;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>
 * 保存OrderSubscribe表
 * </p>
 */
@Data
public class SaveOrderSubscribeDTO {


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
     * 商品供货价
     */
    @NotNull(message = "商品供货价不能为空")
    private BigDecimal supplyPrice;


}
