/*
 * Holds one refund check record as plain data: the return order and its source trade order, the
 * customer, the reason, the amounts and the refund method and currency, each kept as both a code
 * and a name, plus several string flags. It also carries the refund payment lines and the
 * settlement center receipt rows as two lists, so one object carries the whole refund.
 */
package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field, including the
 * two package-private lists. Generated equals compares BigDecimal amounts with BigDecimal.equals,
 * which counts scale, so 5.0 and 5.00 differ.
 */
@Data
public class QueryCheckReturnRefundDTO {

    /**
     * 退单编号
     */
    private String salesReturnCode;
    /**
     * oc的退单id
     */
    private Long ocSalesReturnId;

    /**
     * 订单号(交易单号)
     */
    private String tradeOrderNo;
    /**
     * 下单日期
     */
    private String orderInfoDate;


    /**
     * 交易单id
     */
    private Long orderInfoId;
    /**
     * 客户名称
     */
    private String cusCustomerName;

    /**
     * 交易币种
     */
    private String currencyType;

    /**
     * 退款原因
     */
    private Integer reasonType;

    /**
     * 退款原因 名称
     */
    private String reasonTypeName;

    /**
     * 交易单退款金额（活动支付-活动里面没有核算的运费)
     */
    private BigDecimal returnMoney;

    /**
     * 运费
     */
    private BigDecimal logisticsMoney;

    /**
     * 退货说明
     */
    private String explanation;

    /**
     * 退款方式
     */
    private Integer payType;
    /**
     * 退款方式 - 值英文枚举
     */
    private String payTypeName;

    /**
     * 退款币种
     */
    private Integer currency;
    /**
     * 退款币种 -值英文枚举
     */
    private String currencyName;

    /**
     * OA的id
     */
    private String oaId;

    /**
     * excel存储
     */
    private String excelPath;

    /**
     * 手机号
     */
    private String userMobile;

    /**
     * 售后类型
     */
    private String salesReturnType;

    /**
     * 退款升级原因
     */
    private String refundReasonName;

    /**
     * 订单类型
     */
    private String orderType;

    /**
     * 源交易类型
     */
    private String sourceOrderType;
    /**
     * 订单来源
     */
    private String source;

    /**
     * 是否自动通过：1:是；0:否
     */
    private String isAutoPass;

    /**
     * 是否线下
     */
    private String isOffLine;

    /**
     * 归属公司(主体)
     */
    private String mdmBelongCompany;

    /**
     * 退款支付单行
     */
    List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList;

    /**
     * 结算中心收款单数据
     */
    List<SalesReturnCapitalDTO> salesReturnCapitalDTOList;
}
