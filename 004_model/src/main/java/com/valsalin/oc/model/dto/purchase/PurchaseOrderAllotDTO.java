/*
 * Describes how one purchase order's goods are allotted: candidate warehouses and stores, plus
 * per-SKU allotment details. No constraints or @Valid are declared here, so nested detail
 * constraints are not cascaded from this class.
 */
package com.valsalin.oc.model.dto.purchase;

import com.valsalin.oc.model.dto.OcCommonDTO;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * @description 采购订单分配
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PurchaseOrderAllotDTO {

    private Long purchaseOrderId;

    /**
     * 逻辑仓库
     */
    private List<OcCommonDTO> warehouseList;

    /**
     * 普通仓
     */
    private List<OcCommonDTO> storeList;

    /**
     * 分配明细
     */
    private List<PurchaseOrderAllotDetailsDTO> details;

}
