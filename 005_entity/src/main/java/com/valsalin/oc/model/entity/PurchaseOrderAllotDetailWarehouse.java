/*
 * Maps one row of the oc_purchase_order_allot_detail_warehouse table, which records how many units
 * of a SKU were allocated to one warehouse for a manual distribution purchase order.
 * ocAllotDetailId ties the row to its purchase order detail line. The row can hold both a new SKU
 * and an original SKU, with skuType marking the stock as normal or defective.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("oc_purchase_order_allot_detail_warehouse")
public class PurchaseOrderAllotDetailWarehouse extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分销手工采购单id */
    private Long ocPurchaseOrderId;

    /** 分销手工采购单明细id */
    private Long ocAllotDetailId;

    /** 分配仓库id */
    private Long sgStoreId;
    /** 分配仓库code */
    private String sgStoreCode;
    /** 分配仓库name */
    private String sgStoreName;
    /** 分配的数量 */
    private Integer qty;

    /** 新品skuId */
    private Long psSkuId;

    /** 新品SKU编码 */
    private String psSkuCode;

    /** 新品SKU名称 */
    private String psSkuName;

    /** 原品skuId */
    private Long origSkuId;

    /** 原品SKU编码 */
    private String origSkuCode;

    /** 原品SKU名称 */
    private String origSkuName;

    /** 正常/瑕疵*/
    private String skuType;

}
