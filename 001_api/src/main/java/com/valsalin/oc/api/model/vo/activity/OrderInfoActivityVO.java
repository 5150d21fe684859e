/*
 * Holds one activity record for an order. It links the order ID and the product's SKU and SPU
 * identifiers to the activity's ID, code, name, initiator department name and type code. Lombok
 * @Data generates all accessors and value equality.
 */
package com.valsalin.oc.api.model.vo.activity;

import lombok.Data;

@Data
public class OrderInfoActivityVO {


    private Long id;
    /**
     * 订单ID
     */
    private Long ocOrderInfoId;
    /**
     * 商品ID
     */
    private Long psSkuId;

    /** 编码 */
    private String psSkuCode;
    /** 编码 */
    private String psSpuCode;

    /** 商品名称 */
    private String psSkuName;

    /** 商品名称 */
    private String psSpuName;
    /**
     * 商品第三方编码
     */
    private String psSkuThirdCode;
    /**
     * 活动ID
     */
    private Long mcActivityId;
    /**
     * 活动code
     */
    private String mcActivityCode;
    /**
     * 活动name
     */
    private String mcActivityName;
    /**
     * 活动发起人
     */
    private String mdmDeptName;
    /**
     * 活动类型
     */
    private Integer mcType;
}
