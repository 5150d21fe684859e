/*
 * A plain data holder for one item of a platform order, carrying identifiers, quantities, money
 * amounts as BigDecimal, status and logistics text, and a fastjson object of extra properties; it
 * has no logic of its own.
 */
package com.valsalin.oc.api.model.vo.oms;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.math.BigDecimal;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so a new
 * field also joins equality.
 */
@Data
public class PlatformOrderItemVO {

    private String oid;
    private String title;
    private String tid;
    private Long num;
    private String sku;
    private String skuId;
    private String outerSkuId;
    private String numIid;
    private String outerIid;
    private String isPresent;
    private String activityId;
    private String refundStatus;
    private String buyerMessage;
    private String picPath;
    /**
     * Times such as this and sendTime are kept as unparsed strings.
     */
    private String orderUpdateTime;
    private BigDecimal adjustFee;
    private BigDecimal discountFee;
    private BigDecimal payment;
    private BigDecimal totalFee;
    private BigDecimal price;
    private BigDecimal distributionAmount;
    private BigDecimal distributorsAmount;
    private String status;
    private String sendTime;
    private String brandName;
    private BigDecimal skuTaxFee;
    private String isPreSale;
    private String partMjzDiscount;
    private String logisticsNo;
    private String logisticsCompany;
    private String splitDiscount;
    /**
     * 宿主id
     */
    private String hostId;
    private Integer proType;
    /**
     * 组合商品标记
     */
    private String groupGoodsMark;
    /**
     * 订单子单的扩展字段
     */
    private JSONObject extendProps;
}
