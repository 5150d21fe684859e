/*
 * Carries the order ids for a batch operation and an optional cancel reason; validation rejects a
 * null or empty id list.
 */
package com.valsalin.oc.model.dto.order.info;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.util.List;

@Data
public class OrderInfoBatchOprDTO {

    /**
     * 订单id
     */
    @NotNull(message = "订单id不能为空")
    @Size(min = 1, message = "订单id不能为空")
    private List<Long> orderInfoIds;

    /**
     * 撤销原因
     */
    private String cancelReason;
}
