package com.valsalin.oc.api.model.vo.payment;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 付款记录
 */
@Data
public class PaymentVo {
    /**
     * 主键id
     */
    private Long id;
    /**
     * 订单id
     */
    private Long ocOrderInfoId;
    /**
     * 支付类型 字典 PAY_WAY
     */
    private Integer payType;
    /**
     * 线下支付方式 字典 OFFLINE_PAY
     */
    private Integer offlineType;
    /**
     * 支付单号
     */
    private String payCode;
    /**
     * 平台流水号
     */
    private String payNo;
    /**
     * 付款人
     */
    private String payerName;
    /**
     * 付款金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal payMoney;
    /**
     * 付款时间
     */
    private Date payTime;
    /**
     * 付款账号
     */
    private String payAccount;
    /**
     * 付款银行
     */
    private String payBank;
    /**
     * 流水付款人
     */
    private String flowPayer;
    /**
     * 收款账户ID
     */
    private Long receiveAccountId;
    /**
     * 收款账户
     */
    private String receiveAccount;
    /**
     * 收款银行
     */
    private String receiveBank;
    /**
     * 订金/尾款/超期款
     */
    private String payerType;
    /**
     * 关联客户预存款单据编码
     */
    private String fcFrRegisterCode;
    /**
     * 币种类型
     */
    private String currency;
    /**
     * 备注
     */
    private String remark;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 创建时间
     */
    private Date createTime;
}
