/*
 * Lombok-generated accessors hold one order's refund-relevant data: identifiers, settlement type
 * with its text, sale, commodity and receivable amounts, the logistics refund cap, and the capital
 * already refunded.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OrderInfoForRefundVO {

    private Long id;

    private Long orderInfoId;

    private String tradeOrderNo;

    private Integer settleType;

    private String settleTypeDesc;

    /**
     * 订单销售总金额
     */
    private BigDecimal orderTotalMoney;

    /**
     * 商品金额
     */
    private BigDecimal commodityMoney;

    /**
     * 实际需要收款的金额
     */
    private BigDecimal receivableMoney;

    /**
     * 物流可以退的本次最大物流价格
     */
    private BigDecimal logisticsMoney;

    /**
     * 已退的资金
     */
    private List<OrderInfoCapitalVO> capitalVOList;

    private Integer payType;

    /**
     * Written to JSON as a quoted string from toString, so "12.50" keeps its scale instead of
     * becoming a bare number.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal pcShowCommodityMoney;

    /**
     * Serialized as a string the same way as the commodity amount above.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal pcShowDiscountMoney;

}
