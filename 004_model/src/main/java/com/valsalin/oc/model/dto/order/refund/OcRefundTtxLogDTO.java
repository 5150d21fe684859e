/*
 * Holds one log entry for pushing a refund order: the trade and refund orders it concerns, the
 * request sent and response received, and push status, time, failure count and reason.
 */
package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

import java.util.Date;

/**
 * 退款单推送日志表
 */
@Data
public class OcRefundTtxLogDTO {

    private Long businessId;

    private Integer businessType;

    private String businessContent;

    private String tradeOrderNo;

    private String refundOrderNo;

    private Integer refundType;

    private String type;

    private Integer status;

    private String requestParam;

    private String responseBody;

    private String requestMethod;

    private Integer pushStatus;

    private Date pushTime;

    /**
     * Counts the failed push attempts, with the latest cause kept in failedReason.
     */
    private Integer failedCount;

    private String failedReason;

}
