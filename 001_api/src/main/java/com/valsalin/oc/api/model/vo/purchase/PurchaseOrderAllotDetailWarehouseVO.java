/*
 * Describes one warehouse that an allotment detail row may send goods to, and the quantity it can
 * take. Lombok @Data supplies its accessors.
 */
package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

/**
 * <p>
 * 采购单调拨可调入仓库表
 * </p>
 *
 */
@Data
public class PurchaseOrderAllotDetailWarehouseVO {
    /**
     * Row identifier; the class sets no rules on its value.
     */
    private Long id;
    /**
     * 采购单ID
     */
    private Long ocPurchaseOrderId;

    /**
     * 采购单调拨明细ID
     */
    private Long ocAllotDetailId;

    /**
     * 仓库ID
     */
    private Long sgStoreId;

    /**
     * 仓库code
     */
    private String sgStoreCode;

    /**
     * 仓库名称
     */
    private String sgStoreName;

    /**
     * 可调入数量
     */
    private Integer qty;
}
