/*
 * One line of an order's payment split across pay ways. For each item it carries the codes, unit
 * and settle price, quantity, and the order and freight amounts. For each pay way it carries the
 * ratio and the goods and freight shares.
 */
package com.valsalin.oc.api.model.vo.order;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 订单支付账户分摊
 */
@Data
public class OrderInfoPayApportionVO {

    private Long id;
    private Long ocOrderInfoId;
    private Long itemsId;
    private String tradeOrderNo;
    private String psSpuCode;
    private String psSkuCode;
    private String expenseType;
    private Integer itemType;
    private BigDecimal unitPrice;
    private BigDecimal settlePrice;
    private Integer skuQty;
    private BigDecimal orderMoney;
    private BigDecimal shipMoney;
    private String capitalPayWay;
    private String capitalPayWayDesc;
    private BigDecimal capitalPayRatio;
    private BigDecimal capitalPayMoney;
    /**
     * Held apart from capitalPayMoney, so the goods share and the freight share of a pay way are
     * stored as two separate values.
     */
    private BigDecimal capitalShipPayMoney;
    private String accountStyle;
}
