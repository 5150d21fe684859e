/*
 * Order operation log entry, with the order status before and after and the creating user and
 * time. Its fields match OrderInfoLogVO one for one.
 */
package com.valsalin.oc.model.dto.order.log;

import lombok.Data;

import java.util.Date;

@Data
public class OrderInfoLogDTO {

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
