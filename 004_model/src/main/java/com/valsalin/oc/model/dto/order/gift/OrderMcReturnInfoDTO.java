/*
 * Plain data holder that links an order to a gift record: the gift type, classification, requested
 * quantity, SKU, source business id and related trade order number.
 */
package com.valsalin.oc.model.dto.order.gift;

import lombok.Data;

/**
 * 赠品策略表(OcOrderMcReturnInfo)实体类
 *
 */
@Data
public class OrderMcReturnInfoDTO  {

    /**
     * No validation annotations here, so this field and every other one may be null.
     */
    private Long id;
    /**
     * 订单id
     */
    private Long ocOrderInfoId;
    /**
     * 配赠类型
     */
    private Integer mcType;
    /**
     * 赠品单id
     */
    private Long mcReturnInfoId;
    /**
     * 申请数量
     */
    private Integer skuQty;
    /**
     * 配赠分类
     */
    private Integer mcClassification;
    /**
     * 抽奖活动id 或者商品id
     */
    private Long businessId;
    /**
     * 商品skuId
     */
    private Long psSkuId;

    /**
     * 赠品关联原单
     */
    private String ocTradeOrderNo;

}
