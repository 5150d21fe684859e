/*
 * Request body for an order a customer places for themselves, checked by Jakarta Bean Validation.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

@Data
public class ActForOneselfPlaceOrderDTO {

    @Valid
    @NotNull(message = "商品不能为空")
    @Size(min = 1, message = "商品不能为空")
    private List<OrderInfoItemsDTO> orderInfoItems;

    @NotNull(message = "收货地址不能为空")
    private Long addressId;

    @Size(max = 500, message = "备注不能超过500字符")
    private String customerRemark;
}
