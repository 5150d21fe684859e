/*
 * Carries an order code and the supply prices of its items, all required.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

@Data
public class UpdateOrderItemsSupplyPriceDTO {

    @NotBlank(message = "订单编码不能为空")
    private String orderInfoCode;

    /**
     * Valid checks each element's own constraints, while NotNull and Size(min = 1) reject a
     * missing list and an empty one.
     */
    @Valid
    @NotNull(message = "商品信息不能为空")
    @Size(min = 1, message = "商品信息不能为空")
    private List<ItemsSupplyPriceDTO> itemsList;
}
