/*
 * Request body carrying only the order id; validation rejects it when null.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * 发起支付DTO
 */
@Data
public class AliPayDTO {

    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;

}
