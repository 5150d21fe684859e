/*
 * Row of oc_supplier_address: one shipping address of the supplier given by ocSupplierId, mapped
 * by MyBatis-Plus with Lombok accessors. The consigner phone sits in three separate columns
 * (encrypted, hashed and masked), so changing the phone means setting all three. Province, city
 * and area each keep both an id and a name.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 供应商地址
 */
@Data
@TableName("oc_supplier_address")
public class SupplierAddress extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 供应商ID */
    private Long ocSupplierId;

    /** 发货人姓名 */
    private String consignerName;

    /** 发货人手机号(加密) */
    private String consignerPhone;

    /** 发货人手机号(哈希) */
    private String consignerHashPhone;

    /** 发货人手机号(脱敏) */
    private String consignerTominPhone;

    /** 省id */
    private Long provinceId;

    /** 省 */
    private String province;

    /** 市id */
    private Long cityId;

    /** 市 */
    private String city;

    /** 区id */
    private Long areaId;

    /** 区 */
    private String area;

    /** 详细地址 */
    private String address;

    /** 是否默认0否1是 */
    private Integer isDefault;
}
