/*
 * Holds one saved logistics record for an order, with its express number, code and name, a split
 * flag, SKU quantity, creator, a linked bill id and number, and its out and out-audit times.
 */
package com.valsalin.oc.model.dto.order.logistics;

import java.util.Date;

import lombok.Data;

@Data
public class OrderInfoLogisticsDTO{
    private Long id;

    /**
     * oc_id
     */
    private Long ocOrderInfoId;

    private String expressNo;

    private String expressCode;

    private String expressName;

    private Integer isSplit;

    private Integer skuQty;

    private Date createTime;

    private Long createUserId;

    private String createUserName;

    private Long sgBillId;

    private String sgBillNo;

    private Date outTime;

    private Date outAuditTime;

    private String confirmStatus;
}
