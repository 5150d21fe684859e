package com.valsalin.oc.api.model.vo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * 赠品次品售后入参
 * 销售单赠品次品-》赠品次品实体
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class OrderGiftVO extends OrderInfoItemsGiftVO {


    /**
     * 可退赠品商品金额
     */
    private BigDecimal availReturnGiftMoney;

    /**
     * 是否赠品
     */
    private String isGift;


}
