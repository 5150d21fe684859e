/*
 * Groups an order's shipment summary (shipping method, waybill number, courier, sender and
 * receiver) with its list of track steps for display. Only sendTime has a fastjson pattern, so it
 * serializes as "yyyy-MM-dd HH:mm:ss".
 */
package com.valsalin.oc.api.model.vo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class OrderInfoLogisticsTrackVO {

    /**
     * 配送方式
     */
    private String shippingMethodDesc;
    /**
     * 发货时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date sendTime;
    /**
     * 运单号
     */
    private String logisticsNo;

    /**
     * 快递公司code
     */
    private String logisticsCode;
    /**
     * 快递公司
     */
    private String logisticsName;

    /**
     * 物流轨迹
     */
    private List<OrderInfoLogisticsTrackListVO> trackListVOList;
    /**
     * 发货人
     */
    private String senderName;
    /**
     * 发货地址
     */
    private String senderCityName;

    /**
     * 收货人
     */
    private String receiverName;
    /**
     * 收货地址
     */
    private String receiverCityName;
}
