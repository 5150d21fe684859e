/*
 * Holds one payment record as a MyBatis-Plus entity mapped to the oc_payment_info table, with
 * Lombok's @Data generating the getters, setters, equals, hashCode and toString for every field.
 * It records what kind of payment it was, the platform and offline channel, the internal, external
 * and platform serial numbers, the payer, amount and time, our receiving account and bank, and the
 * raw channel response. It also records recharge-registration links and WeChat or Alipay user
 * identifiers.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付信息 表 实体对象
 *
 */
@Data
@TableName("oc_payment_info")
public class OcPaymentInfo extends BaseDo implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances still deserialize after recompiling, as
     * long as the field changes stay compatible. Without it, Java would derive the value from the
     * class structure, and adding a field would break that.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 支付类型
     */
    private Integer payType;
    /**
     * 线下支付方式
     */
    private Integer offlineType;
    /**
     * 支付平台
     */
    private String platformType;
    /**
     * 支付流水号
     */
    private String payCode;
    /**
     * 内部支付流水号
     */
    private String payNo;
    /**
     * 平台单号
     */
    private String platformNo;
    /**
     * 付款人
     */
    private String payerName;
    /**
     * 付款金额
     */
    private BigDecimal payMoney;
    /**
     * 付款时间
     */
    private Date payTime;
    /**
     * 支付账号
     */
    private String payAccount;
    /**
     * 备注
     */
    private String remark;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 支付状态描述
     */
    private String tradeStateDesc;
    /**
     * 我方收款账户id
     */
    private Long receiveAccountId;
    /**
     * 我方收款账户
     */
    private String receiveAccount;
    /**
     * 我方收款银行
     */
    private String receiveBank;
    /**
     * 付款人类型
     */
    private String payerType;
    /**
     * 失效时间
     */
    private Date failureTime;
    /**
     * 支付渠道响应数据
     */
    private String response;
    /**
     * 充值登记id
     */
    private Long fcFrRegisterId;
    /**
     * 充值登记编码
     */
    private String fcFrRegisterCode;
    /**
     * 充值登记次数
     */
    private Integer saveRegisterTimes;
    /**
     * 微信支付 存 支付类型
     */
    private String payTradeType;
    /**
     * 运营组织：线下收款取运营店仓
     */
    private Long psStoreId;
    /**
     * 微信/支付宝用户表id
     */
    private Long bankId;
    /**
     * 微信支付 bank_type
     */
    private String bankType;
    /**
     * 支付结果
     */
    private String payResult;
    /**
     * 支付方式
     */
    private String payBank;
    /**
     * 微信OPENID
     */
    private String openId;
    /**
     * 支付宝USERID
     */
    private String alipayUserId;
}
