/*
 * Describes how one platform account is used in an order payment. Validation requires only the
 * account id and the amount. The ratio, threshold, pay way, account code and name, bill number and
 * pay way description stay optional.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OrderInfoCapitalDTO {

    /**
     * 账户类型id
     */
    @NotNull(message = "账户类型id不能为空")
    private Long fcPlatformAccountId;

    /**
     * 使用金额
     */
    @NotNull(message = "使用金额不能为空")
    private BigDecimal amount;

    /**
     * 使用比例
     */
    private BigDecimal useRatio;

    /**
     * 使用账户阈值
     */
    private BigDecimal useIntegral;

    /**
     * 支付方式
     */
    private String payWay;

    /**
     * 账户类型编码
     */
    private String fcPlatformAccountCode;

    /**
     * 账户类型名称
     */
    private String fcPlatformAccountName;

    /**
     * 支付流水号
     */
    private String billNo;


    /**
     * 支付方式描述
     */
    private String payWayDesc;
}
