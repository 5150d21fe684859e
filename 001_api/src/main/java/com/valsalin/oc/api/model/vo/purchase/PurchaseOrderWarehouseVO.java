package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

/**
 * <p>采购单仓库 VO</p >
 */
@Data
public class PurchaseOrderWarehouseVO {

    /**
     * 主键
     */
    private Long id;

    /**
     * 采购单ID
     */
    private Long ocPurchaseOrderId;

    /**
     * 仓库ID
     */
    private Long sgWarehouseId;

    /**
     * 仓库名称
     */
    private String sgWarehouseName;

    /**
     * 类型
     */
    private String type;

    /**
     * 仓库类型
     */
    private String warehouseType;
}
