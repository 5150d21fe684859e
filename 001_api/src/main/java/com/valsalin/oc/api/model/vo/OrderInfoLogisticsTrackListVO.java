/*
 * Holds one step in an order's logistics track: when it happened, an operation type code, and who
 * did it.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

import java.util.Date;

/**
 * Listed inside OrderInfoLogisticsTrackVO.trackListVOList.
 */
@Data
public class OrderInfoLogisticsTrackListVO {

    /**
     * 操作时间
     */
    private Date operateTime;
    /**
     * 操作类型
     */
    private Integer operateType;
    /**
     * 操作人姓名
     */
    private String operateName;
    /**
     * 操作人手机号
     */
    private String operatePhone;
    /**
     * 轨迹详情
     */
    private String trackDetail;
}
