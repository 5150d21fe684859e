/*
 * Maps one shipped SKU line to the oc_purchase_logistics_item table, keyed to both its shipment
 * and its purchase order. It does not extend BaseDo, so it carries only the fields declared here.
 */
package com.valsalin.oc.model.entity.purchase;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * With Object as the superclass, callSuper=false has equals and hashCode compare every declared
 * field, id included.
 */
@TableName("oc_purchase_logistics_item")

@EqualsAndHashCode(callSuper = false)
@Data
public class OcPurchaseLogisticsItem implements Serializable {

    private static final long serialVersionUID = 5211830655708693072L;
    /**
     * 主键ID
     */
    private Long id;

    /**
     * 采购单物流单id
     */
    private Long ocPurchaseLogisticsId;

    /**
     * 采购单id
     */
    private Long ocPurchaseId;

    /**
     * 平台商品skucode
     */
    private String psSkuCode;

    /**
     * 商品数量
     */
    private Integer skuQty;

    /**
     * 是否赠品
     */
    private Boolean isGift;

    /**
     * 主体
     */
    private Long sysCompanyId;


}
