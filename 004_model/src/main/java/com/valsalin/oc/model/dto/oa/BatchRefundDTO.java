/*
 * Carries the text values of one refund record: the batch, the return order, the customer, who
 * receives the refund, and the original payment. Every field is a String, including amounts and
 * times, so nothing here parses or checks numbers. Lombok @Data adds getters, setters, equals,
 * hashCode and toString over all fields. @Builder on the constructor supplies a static builder()
 * whose setter methods are named after the constructor parameters.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Builder;
import lombok.Data;

/**
 * 批量退款DTO
 *
 */
@Data
public class BatchRefundDTO {

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 退单单号
     */
    private String salesReturnCode;

    /**
     * 免费发货单号
     */
    private String orderNo;

    /**
     * 订单类型
     */
    private String orderType;

    /**
     * 客户名称
     */
    private String customerName;

    /**
     * 币种
     */
    private String currency;

    /**
     * 退单原因
     */
    private String returnReason;

    /**
     * 原线下类型
     */
    private String originalOfflineType;

    /**
     * 退单说明
     */
    private String explanation;

    /**
     * 订单总金额
     */
    private String orderTotalMoney;

    /**
     * 下单公司资金账户明细
     */
    private String capitalDetail;

    /**
     * 支付方式
     */
    private String payType;

    /**
     * 退款支付方式
     */
    private String refundOfflineType;

    /**
     * 收款公司
     */
    private String payerName;

    /**
     * 收款账号
     */
    private String paymentAccount;

    /**
     * 收款银行
     */
    private String bank;

    /**
     * 退款支付金额
     */
    private String refundPayMoney;

    /**
     * 登记编码
     */
    private String frRegisterCode;

    /**
     * 原始支付方式
     */
    private String originalPayType;

    /**
     * 支付方式
     */
    private String offlineType;

    /**
     * 付款公司
     */
    private String originalPayerName;

    /**
     * 付款账号
     */
    private String originalPaymentAccount;

    /**
     * 支付流水号
     */
    private String payNo;

    /**
     * 支付金额
     */
    private String payMoney;

    /**
     * 支付时间
     */
    private String payTime;

    /**
     * The constructor is package-private, so code outside this package creates instances through
     * BatchRefundDTO.builder()...build(). Because a constructor is declared here, Java adds no
     * no-argument constructor.
     */
    @Builder
    BatchRefundDTO(String batchNo, String salesReturnCode, String orderNo, String orderType, String customerName, String currency, String returnReason, String originalOfflineType, String explanation, String orderTotalMoney, String capitalDetail, String payType, String refundOfflineType, String payerName, String paymentAccount, String bank, String refundPayMoney, String frRegisterCode, String originalPayType, String offlineType, String originalPayerName, String originalPaymentAccount, String payNo, String payMoney, String payTime) {
        // Each parameter is copied straight into the field of the same name. Any builder value
        // left unset arrives as null and stays null.
        this.batchNo = batchNo;
        this.salesReturnCode = salesReturnCode;
        this.orderNo = orderNo;
        this.orderType = orderType;
        this.customerName = customerName;
        this.currency = currency;
        this.returnReason = returnReason;
        this.originalOfflineType = originalOfflineType;
        this.explanation = explanation;
        // Amounts are stored exactly as given, so a value such as "100.00" is kept as that text
        // with no rounding or conversion.
        this.orderTotalMoney = orderTotalMoney;
        this.capitalDetail = capitalDetail;
        this.payType = payType;
        this.refundOfflineType = refundOfflineType;
        this.payerName = payerName;
        this.paymentAccount = paymentAccount;
        this.bank = bank;
        this.refundPayMoney = refundPayMoney;
        this.frRegisterCode = frRegisterCode;
        this.originalPayType = originalPayType;
        this.offlineType = offlineType;
        this.originalPayerName = originalPayerName;
        this.originalPaymentAccount = originalPaymentAccount;
        this.payNo = payNo;
        this.payMoney = payMoney;
        this.payTime = payTime;
    }

}
