/*
 * Order operation log entry for display, with the order status before and after the operation. Its
 * fields match OrderInfoLogDTO one for one.
 */
package com.valsalin.oc.api.model.vo.log;

import lombok.Data;

import java.util.Date;

/**
 * 订单操作日志
 */
@Data
public class OrderInfoLogVO {

    private String businessId;
    private String bizType;
    private String type;
    private String title;
    private String params;
    private String operateResult;
    private String ocOrderBefStatus;
    private String ocOrderStatus;
    private String createUserName;
    private Date createTime;
}
