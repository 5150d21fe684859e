package com.valsalin.oc.model.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 符合退款条件汇总
 */
@Data
public class SalesReturnStatisticsDTO {

    /**
     * 实退金额
     */
    private BigDecimal returnMoney;

    /**
     * 申请退款金额
     */
    private BigDecimal applyRefundMoney;

    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;

    /**
     * 退款货款金额
     */
    private BigDecimal returnGoodsMoney;

    /**
     * 退运费
     */
    private BigDecimal applyRefundCarriage;

    /**
     * 销售退款单销售商品总数量
     */
    private Long salesReturnGoodsQty;

    /**
     * 销售退款单礼品商品总数量
     */
    private Long salesReturnGiftQty;

    /**
     *  (实退金额)
     */
    private String returnMoneyStr;

    /**
     *  (申请退款金额)
     */
    private String applyRefundMoneyStr;

    /**
     *  (物流费用)
     */
    private String logisticsMoneyStr;

    /**
     *   (退款货款金额)
     */
    private String returnGoodsMoneyStr;

    /**
     *  (退运费)
     */
    private String applyRefundCarriageStr;

}
