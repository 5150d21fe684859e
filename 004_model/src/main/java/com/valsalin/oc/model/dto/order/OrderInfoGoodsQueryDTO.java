/*
 * Filters for querying an order's goods lines, held in a Lombok @Data bean. Several attributes
 * appear both as one value and as a list.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

@Data
public class OrderInfoGoodsQueryDTO {
    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;

    private List<Long> orderInfoIds;

    private String psBrandName;

    private String psSpuName;

    private String psSpuCode;

    private String psSkuCode;

    private String psSkuName;

    private Integer isAvailableReturnQty;

    private List<String> spuNameList;

    private List<String> skuNameList;

    private List<String> psSkuCodeList;

    private List<String> psSpuCodeList;

    private String type;
    //手工退货单id
    private Long salesReturnId;

    /**
     * 是否组合商 Y N
     */
    private String isComposition;

    /**
     * 单品编码--不是组合商品
     */
    private String compositionSpuCode;

    /**
     * 单品编码--不是组合商品
     */
    private List<String> compositionSpuCodeList;

    /**
     * 单品名称--不是组合商品
     */
    private String compositionSpuName;

    /**
     * 单品名称--不是组合商品
     */
    private List<String> compositionSpuNameList;

    /**
     * 外部销售订单编号
     */
    private String wmsThirdPlatformCode;

    private String barCode;
    /**
     * These id lists carry no constraints, unlike orderInfoId, so they may arrive null or empty.
     */
    private List<Long> itemsIdList;
    private List<Long> detailsIdList;
}
