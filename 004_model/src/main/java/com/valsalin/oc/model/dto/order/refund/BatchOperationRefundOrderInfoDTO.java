/*
 * Request parameters for a batch refund operation, chosen by an id list and the refundType code.
 */
package com.valsalin.oc.model.dto.order.refund;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

/**
 * 说明: 批量退款请求参数
 **/
@Data
public class BatchOperationRefundOrderInfoDTO {

    @NotNull(message = "退款的ID不能为空")
    private List<Long> refundOrderInfoIds;

    private List<String> batchNoList;

    /**
     *  操作类型 1:发起退款申请 2：退款成功 3：订单锁死在退款性 4：基础审核状态 5：订单恢复活动性
     */
    private Integer refundType;
    /** 当前刷新的退款单id */
    private Long refundOrderInfoId;
}
