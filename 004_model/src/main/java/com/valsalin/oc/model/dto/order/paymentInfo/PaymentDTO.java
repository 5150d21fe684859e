package com.valsalin.oc.model.dto.order.paymentInfo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单付款明细表
 */
@Data
public class PaymentDTO {

    /**
     * 主键ID
     */
    private Long id;

    /**
     * 订单id
     */
    private Long ocOrderInfoId;

    /**
     * 付款类型
     */
    private Integer payType;

    /**
     * 线下打款类型
     */
    private Integer offlineType;

    /**
     * 付款方式
     */
    private String payCode;

    /**
     * 流水号、支付宝交易流水号
     */
    private String payNo;

    /**
     * 付款人姓名
     */
    private String payerName;

    /**
     * 付款账户
     */
    private String payAccount;

    /**
     * 付款所属银行
     */
    private String payBank;

    /**
     * 付款金额
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal payMoney;

    /**
     * 可退款金额
     */
    private BigDecimal refundableAmount;

    /**
     * 付款款时间
     */
    private Date payTime;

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

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 创建人
     */
    private Long createUserId;

    /**
     * 创建人名称
     */
    private String createUserName;

    /**
     * 更新人
     */
    private Long updateUserId;

    /**
     * 更新人名称
     */
    private String updateUserName;

    /**
     * 公司id
     */
    private Long sysCompanyId;

    /**
     * 是否删除
     */
    private Boolean isDelete;

    /**
     * 订单付款凭证地址
     */
    private List<String> orderPaymentReceiptUrl;

    /**
     * 线下回款收款账户id
     */
    private Long receiveAccountId;

    /**
     * 线下回款收款账户
     */
    private String receiveAccount;

    /**
     * 线下回款收款银行
     */
    private String receiveBank;

    /**
     * 支付宝公户 id
     */
    private Long fcFrRegisterId;

    /**
     * 支付宝公户 名称（现金流登记单号）
     */
    private String fcFrRegisterCode;
}
