/*
 * Logistics header of a sales order, holding express number and carrier, split status, quantity,
 * creation and out times, receipt status and a tracking list.
 */
package com.valsalin.oc.api.model.vo.logistics;

import com.alibaba.fastjson.annotation.JSONField;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackListVO;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * fastjson writes createTime and outTime as yyyy-MM-dd HH:mm:ss strings, and Lombok generates
 * accessors, equals, hashCode and toString; unlike the details object, this class is not
 * Serializable.
 */
@Data
public class OrderInfoLogisticsVO {

    private Long id;
    /**
     * 销售订单id
     */
    private Long ocOrderInfoId;
    /**
     * 快递单号
     */
    private String expressNo;
    /**
     * 快递编码
     */
    private String expressCode;
    /**
     * 快递名称
     */
    private String expressName;
    /**
     * 物流拆分状态
     */
    private Integer isSplit;
    /**
     * （商品）数量
     */
    private Integer skuQty;
    /**
     * 下单时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    /**
     * 下单人id
     */
    private Long createUserId;
    /**
     * 下单人
     */
    private String createUserName;
    /**
     * 出库时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date outTime;
    /**
     * 收货状态
     */
    private String confirmStatus;
    /**
     * 物流追踪列表
     */
    private List<OrderInfoLogisticsTrackListVO> trackListVOList;

}
