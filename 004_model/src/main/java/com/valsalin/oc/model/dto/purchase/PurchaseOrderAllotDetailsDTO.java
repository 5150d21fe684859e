/*
 * One SKU line of a purchase order allotment, holding SKU identity, two quantity fields and the
 * logical stores the SKU is split across.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * @description 采购订单分配明细
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PurchaseOrderAllotDetailsDTO {

    @NotNull(message = "分配明细skuId不能为空")
    private Long psSkuId;

    private String psSkuCode;


    private String psSkuName;

    private Integer norQty;

    private Integer degQty;

    @Valid
    @NotNull(message = "分配明细逻辑仓集合不能为空")
    @Size(min = 1,message = "分配明细逻辑仓集合不能为空")
    private List<PurchaseOrderAllotStoreDTO> sgStoreList;

}
