/*
 * Batch audit request applying one status to many orders; @NotNull still accepts an empty list,
 * and refusal texts are optional.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

@Data
public class AuditPaymentInfoDTO {

    @NotNull(message = "订单id不能为空")
    private List<Long> orderInfoIds;

    @NotNull(message = "审核状态不能为空")
    private Integer status;

    private String payCheckRefuse;

    private String refuseReason;
}
