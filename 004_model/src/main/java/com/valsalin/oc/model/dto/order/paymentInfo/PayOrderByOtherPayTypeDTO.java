/*
 * Request body for paying several orders together with one payment method and amount; Bean
 * Validation rejects a null ID list, pay type or amount.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
* 按其他支付方式支付订单入参
 *
 */
@Data
public class PayOrderByOtherPayTypeDTO {
    // 多个订单同时支付
    @NotNull(message = "订单ID集合不能为空")
    private List<Long> orderInfoIds;
    //支付方式
    @NotNull(message = "付款方式不能为空")
    private Integer payType;
    private String payTypeName;

    //付款金额
    @NotNull(message = "付款金额不能为空")
    private BigDecimal payMoney;
}
