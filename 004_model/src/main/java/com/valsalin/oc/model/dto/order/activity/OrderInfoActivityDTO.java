/*
 * Holds one activity record linked to an order row. It carries the SKU and SPU identifiers and
 * names, plus the activity's id, code, name, department and integer type.
 */
package com.valsalin.oc.model.dto.order.activity;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields, and no field
 * is validated.
 */
@Data
public class OrderInfoActivityDTO {

    /**
     * 主表ID
     */
    private Long id;

    /**
     * oc_order_info主表id
     */
    private Long ocOrderInfoId;

    /**
     * sku
     */
    private Long psSkuId;

    /**
     * 商品中台skuCode
     */
    private String psSkuCode;

    /**
     * 商品中台spuCode
     */
    private String psSpuCode;

    /**
     * sku第三方编码
     */
    private String psSkuThirdCode;

    /**
     * sku名称
     */
    private String psSkuName;

    /**
     * sku所属spu名称
     */
    private String psSpuName;

    /**
     * 营销活动id
     */
    private Long mcActivityId;

    /**
     * 活动编码
     */
    private String mcActivityCode;

    /**
     * 活动名称
     */
    private String mcActivityName;

    /**
     * 部门
     */
    private String mdmDeptName;

    /**
     * 活动类型
     */
    private Integer mcType;

}
