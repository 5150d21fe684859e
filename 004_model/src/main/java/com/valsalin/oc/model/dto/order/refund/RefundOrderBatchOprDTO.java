/*
 * Holds the inputs of a batch refund operation: a list of refund ids and after-sale batch numbers,
 * plus a refund type and a single refund id.
 */
package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class RefundOrderBatchOprDTO {

    /**
     * 退款id
     */
    private List<Long> refundOrderInfoIds;

    /**
     * 售后批次号
     */
    private List<String> batchNoList;

    /**
     * 退款类型
     */
    private Integer refundType;

    /**
     * 单条退款id
     */
    private Long refundOrderInfoId;
}
