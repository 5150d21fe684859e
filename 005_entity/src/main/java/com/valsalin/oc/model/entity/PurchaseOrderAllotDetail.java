/*
 * Maps one row of the oc_purchase_order_allot_detail table, which holds the allocation state of
 * one SKU within a customer purchase order. Normal and defective stock each keep their own
 * allocated quantity, remaining storage quantity and storage amount. MyBatis-Plus binds the class
 * to its table through the annotation, and the class also carries the fields it inherits from
 * BaseDo.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Lombok generates accessors, equals, hashCode and toString over the fields declared here.
 */
@Data
@TableName("oc_purchase_order_allot_detail")
public class PurchaseOrderAllotDetail extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 客户采购单Id */
    private Long ocPurchaseOrderId;

    /** 商品skuId */
    private Long psSkuId;

    /** 商品SKU编码 */
    private String psSkuCode;

    /** 商品条bar码 */
    private String psBarCode;

    /** 商品SKU名称 */
    private String psSkuName;

    /** 采购数量 */
    private Integer purchaseQty;

    /** 已分配数量 */
    private Integer yetAllotQty;

    /** 未分配数量 */
    private Integer notAllotQty;

    /** 还剩入库数量 */
    private Integer storageQty;

    /** 采购入库金额 */
    private BigDecimal storageMoney;

    /** 可售库存 */
    private Integer norQty;
    /** 瑕疵库存*/
    private Integer degQty;

    /** 瑕疵品已分配数量 */
    private Integer degYetAllotQty;

    /** 瑕疵品还剩入库数量 */
    private Integer degStorageQty;

    /** 采购入库金额 */
    private BigDecimal degStorageMoney;
}
