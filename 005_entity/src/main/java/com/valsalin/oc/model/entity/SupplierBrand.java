/*
 * Links a supplier to a brand as one row of oc_supplier_brand, storing the brand's code and name
 * beside its id. Lombok @Data generates accessors, toString, equals and hashCode from these four
 * fields.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 供应商与品牌关联表
 */
@Data
@TableName("oc_supplier_brand")
public class SupplierBrand extends BaseDo implements Serializable {
    private static final long serialVersionUID  = 1L;

	/**
     * 供应商id
     */
    private Long ocSupplierId;

	/**
     * 品牌id
     */
    private Long psBrandId;

    /**
     * 品牌编码
     */
    private String psBrandCode;

	/**
     * 品牌名称
     */
    private String psBrandName;


}
