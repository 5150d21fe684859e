package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

/**
 * 部分发货后订单完结
 */
@Data
public class PartialDeliveryOrderFinishDTO {

    /**
     * 订单ID
     */
    @NotNull(message = "订单ID不能为空")
    private List<Long> orderInfoIds;
}
