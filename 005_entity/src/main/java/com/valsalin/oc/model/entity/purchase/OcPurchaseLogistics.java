/*
 * MyBatis-Plus maps this record to the oc_purchase_logistics table as one shipment against a
 * purchase order, with express number and carrier details. The goods under a shipment are
 * OcPurchaseLogisticsItem rows that point back through ocPurchaseLogisticsId.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * Inherited BaseDo fields are left out of the generated equals and hashCode.
 */
@TableName("oc_purchase_logistics")

@EqualsAndHashCode(callSuper = false)
@Data
public class OcPurchaseLogistics extends BaseDo implements Serializable {

    private static final long serialVersionUID = 4479198483216717709L;
    /**
     * 主键ID
     */
    private Long id;

    /**
     * 采购单id
     */
    private Long ocPurchaseId;

    /**
     * 物流单类型
     */
    private String type;

    /**
     * 物流单号
     */
    private String expressNo;

    /**
     * 物流公司ID
     */
    private Long logisticsId;

    /**
     * 物流公司编码
     */
    private String logisticsCode;

    /**
     * 物流公司名称
     */
    private String logisticsName;

    /**
     * 商品种类数量
     */
    private Integer skuQty;


}
