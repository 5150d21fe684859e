/*
 * Maps one row of table oc_purchase_order_warehouse, which links a purchase order id to a
 * warehouse's id, code and name; Lombok @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 采购单关联仓库
 */
@TableName("oc_purchase_order_warehouse")
@Data
public class PurchaseOrderWarehouse extends BaseDo implements Serializable {
    /**
     * A fixed value, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 采购单id
     */
    private Long ocPurchaseOrderId;
    /**
     * 仓库id
     */
    private Long sgWarehouseId;
    /**
     * 仓库编码
     */
    private String sgWarehouseCode;
    /**
     * 仓库名称
     */
    private String sgWarehouseName;
    private String type;

    private String warehouseType;

}
