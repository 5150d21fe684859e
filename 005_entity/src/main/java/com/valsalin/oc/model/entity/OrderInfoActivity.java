/*
 * Maps one row of oc_order_info_activity through MyBatis-Plus, tying an order and SKU to a
 * marketing activity with its code, name, type, department and company. Lombok generates the
 * accessors and toString, and builds equals and hashCode from every field.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 订单活动信息(oc_order_info_activity)表实体类
 */
@Setter
@Getter
@ToString
@EqualsAndHashCode
@TableName("oc_order_info_activity")
public class OrderInfoActivity implements Serializable {
    /**
     * Keeps existing serialized forms compatible while the field set changes.
     */
    private static final long serialVersionUID = 1L;
    private Long id;

    /**
     * oc_order_info.id
     */
    private Long ocOrderInfoId;


    /**
     * 商品id
     */
    private Long psSkuId;

    /**
     * 活动ID
     */
    private Long mcActivityId;

    /**
     * 活动编码
     */
    private String mcCode;


    /**
     * 部门id
     */
    private Long mdmDeptId;


    /**
     * 活动名称
     */
    private String mcName;

    /**
     * 部门名称
     */
    private String mdmDeptName;

    /**
     * 活动类型
     */
    private Integer mcType;

    /**
     * 公司主体
     */
    private Long sysCompanyId;

}
