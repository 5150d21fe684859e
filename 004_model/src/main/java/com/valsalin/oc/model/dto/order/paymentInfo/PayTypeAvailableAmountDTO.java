package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
* 获取支付方式可用金额入参
 *
 */
@Data
public class PayTypeAvailableAmountDTO {
    // 多个订单同时支付
    @NotNull(message = "订单ID集合不能为空")
    private List<Long> orderInfoIds;
    //支付方式
    @NotNull(message = "付款方式不能为空")
    private List<Integer> payType;
    //付款金额
    @NotNull(message = "付款金额不能为空")
    private BigDecimal payMoney;
}
