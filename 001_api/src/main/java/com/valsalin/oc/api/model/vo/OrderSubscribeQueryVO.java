/*
 * Holds the result of an order subscription query: all detail rows, the same kind of rows grouped
 * per product, invalid rows, gifts, an inventory display flag and a discount amount.
 */
package com.valsalin.oc.api.model.vo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates the accessors, equals, hashCode and toString, and Jackson writes discountAmount
 * as a JSON string through ToStringSerializer instead of as a number.
 */
@Data
public class OrderSubscribeQueryVO {
    /**
     * 订货明细所有数据列表
     */
    private List<OrderSubscribeVO> orderSubscribeVOList;

    /**
     * 商品级别的明细数据
     */
    private List<OrderSubscribeSpuVO> orderSubscribeSpuVOList;

    /**
     * 无效的商品明细列表
     */
    private List<OrderSubscribeVO> invalidList;

    /**
     * 赠品列表
     */
    private List<OrderInfoItemsGiftVO> gifts;

    /**
     * 是否展示库存
     */
    private String isDisplayInventory;

    /**
     * 折扣金额
     */
    @JsonSerialize(
            using = ToStringSerializer.class
    )
    private BigDecimal discountAmount;
}
