/*
 * Payment record read from an order import. It holds the pay channel, amount, time, payer and
 * receiver accounts, currency, and an optional link to a prepayment register.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class ImportOrderInfoPaymentInfoDTO implements Serializable {

    private String payCode;
    private String payNo;
    private Integer payType;
    private Integer offlineType;
    private BigDecimal payMoney;
    private Date payTime;
    private String payerName;
    private String payAccount;
    private String payBank;
    private String receiveAccount;
    private String receiveBank;
    private String currency;
    private Integer status;
    private Long fcFrRegisterId;
    private String fcFrRegisterCode;
    /**
     * Each pay way has its own amount field, kept as separate columns rather than as a list.
     */
    private BigDecimal payWayCYFAmount;
    private BigDecimal payWayJHAmount;
    private BigDecimal payWayCJBTAmount;
    private BigDecimal payWayGZAmount;
    private BigDecimal payWayJFAmount;
    private BigDecimal payWayNFAmount;
    private BigDecimal payWayXYAmount;
    /**
     * Starts as true on every new instance, so a caller must set false explicitly to turn it off.
     */
    private Boolean isSaveFrRegister = true;
}
