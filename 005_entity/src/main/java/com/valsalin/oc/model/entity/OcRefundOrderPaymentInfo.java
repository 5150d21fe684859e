/*
 * Holds one payment line of a refund order: amount, time, currency, payer and payee accounts,
 * bank, and links to the order payment and register records. With no @TableName, the table name
 * comes from MyBatis-Plus's default resolution of the class name. @BizLogTable names a log table
 * and a description for this entity. The fileUrls list is marked as not existing in the table, so
 * MyBatis-Plus maps no column to it. Because equals and hashCode skip BaseDo fields, two records
 * with identical fields but different inherited values compare equal.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.BizLogTable;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @description: 退款订单支付
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
@BizLogTable(logTableName = "oc_refund_order_payment_info_log", operateTableDesc = "退款订单支付")
public class OcRefundOrderPaymentInfo extends BaseDo implements Serializable {

    /**
     * The fixed serial version lets serialized copies stay readable after changes that keep the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 业务ID
     */
    private Long businessId;

    /**
     * 退款支付类型
     */
    private Integer refundPaymentType;

    /**
     * 订单支付ID
     */
    private Long ocOrderInfoPaymentInfoId;

    /**
     * 支付方式
     */

    private Integer payType;

    /**
     * 线下支付方式
     */

    private Integer offlineType;

    /**
     * 外部付款码
     */
    private String payCode;

    /**
     * 支付账单号
     */
    private String payNo;

    /**
     * 支付账号
     */
    private String paymentAccount;

    /**
     * 付款人姓名
     */
    private String payerName;


    /**
     * 收款账号
     */

    private String payAccount;

    /**
     * 支付银行
     */
    private String payBank;

    /**
     * 付款金额
     */
    private BigDecimal payMoney;

    /**
     * 付款时间
     */
    private Date payTime;

    /**
     * 币种
     */
    private String currency;

    /**
     * 开户行名称
     */
    private String bankName;

    /**
     * 备注
     */
    private String remark;

    /**
     * 订单支付状态
     */
    private Integer status;

    /**
     * 业务委托单id
     */
    private Long fcFrRegisterId;

    /**
     *  业务委托单编码
     */
    private String fcFrRegisterCode;

    /**
     * 来源备案单号
     */
    private String sourceRegisterCode;

    /**
     * 银行存款退款 功能附件
     */
    @TableField(exist = false)
    private List<String> fileUrls;


}
