/*
 * Carries one SKU row of a purchase order's allotment view as a plain data holder, with Lombok's
 * @Data generating its accessors, equals, hashCode and toString. It holds counts and amounts split
 * into normal and defective goods: purchased, allotted, unallotted, stored and not stored. Each
 * row also nests the warehouses it may be allotted into.
 */
package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 采购单调拨表
 * </p>
 *
 */
@Data
public class PurchaseOrderAllotDetailVO {
    /**
     * Row identifier, with no value rules in this class; the nested warehouse rows carry an
     * ocAllotDetailId field named after this detail.
     */
    private Long id;
    /**
     * 采购单ID
     */
    private Long ocPurchaseOrderId;
    /**
     * SKU ID
     */
    private Long psSkuId;
    /**
     * SKU编码
     */
    private String psSkuCode;
    /**
     * SKU名称（规格名称）
     */
    private String psSkuName;
    /**
     * 总采购数量
     */
    private Integer purchaseQty;
    /**
     * 正品采购数量
     */
    private Integer norQty;
    /**
     * 残次品采购数量
     */
    private Integer degQty;
    /**
     * 已调拨数量
     */
    private Integer yetAllotQty;
    /**
     * 残次品已调拨数量
     */
    private Integer degYetAllotQty;
    /**
     * 此SKU采购了但是未调拨数量
     */
    private Integer notAllotQty;
    /**
     * 正品入库数量
     */
    private Integer storageQty;
    /**
     * 残次品入库数量
     */
    private Integer degStorageQty;
    /**
     * 正品入库金额
     */
    private BigDecimal storageMoney;
    /**
     * 残次品入库金额
     */
    private BigDecimal degStorageMoney;
    /**
     * 正品未入库数量
     */
    private Integer notStorageQty;

    /**
     * 可调入仓库
     */
    private List<PurchaseOrderAllotDetailWarehouseVO> storeVOS;

}
