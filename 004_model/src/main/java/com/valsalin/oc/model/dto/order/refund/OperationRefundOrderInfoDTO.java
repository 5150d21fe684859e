/*
 * Names the refund orders to act on, either as one id or as a list.
 */
package com.valsalin.oc.model.dto.order.refund;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

@Data
public class OperationRefundOrderInfoDTO {


    /**
     * As a primitive long this reads 0 when no value is bound.
     */
    @NotNull(message = "退款的ID不能为空")
    private long refundOrderInfoId;

    private List<Long> refundOrderInfoIds;
}
