package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

/**
 * 采购订单_保存DTO
 */
@Data
public class PurchaseOrderSaveDTO {

    /**
     * 采购订单
     */
    @Valid
    @NotNull(message = "采购订单基础信息不能为空")
    private PurchaseOrderDTO purchaseOrder;

    /**
     * 采购订单商品信息
     */
    @Valid
    private List<PurchaseOrderGoodsDTO> orderGoods;

    /**
     * 采购订单赠品信息
     */
    @Valid
    private List<PurchaseOrderGiftDTO> orderGifts;

    /**
     * 操作类型
     */
    private String oprType;

    /**
     * 是否退货单
     */
    private Boolean isReturnOrder = false;
}
