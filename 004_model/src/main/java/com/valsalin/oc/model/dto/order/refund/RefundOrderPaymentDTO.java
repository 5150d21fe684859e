/*
 * Holds one refund payment against an original order payment: the amount returned, payer and payee
 * account details, status, company links, audit fields and attached file URLs. Lombok @Data
 * generates the accessors, equals, hashCode and toString. Jakarta validation rejects a null
 * original payment id or refund amount, but only when a validator is run on the object. fastjson
 * writes payTime as date-time text.
 */
package com.valsalin.oc.model.dto.order.refund;

import com.alibaba.fastjson.annotation.JSONField;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @description: 退款单支付信息
 */
@Data
public class RefundOrderPaymentDTO implements Serializable {

  /**
   * Fixed so serialized instances still read back after fields change, as long as the value stays
   * the same.
   */
  private static final long serialVersionUID = 1L;

  private Long id;

  private Long notId;

  private List<Long> reIds;

  private Long businessId;

  private Integer refundPaymentType;

  /**
   * Links this refund to the payment it reverses; a null value fails validation.
   */
  @NotNull(message = "原支付流水id不能为空")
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
   * 凭证编号
   */
  private String payCode;

  /**
   * 支付流水号
   */
  private String payNo;

  /**
   * 支付账号
   */
  private String paymentAccount;

  /**
   * 付款人
   */
  private String payerName;

  /**
   * 收款账号
   */
  private String payAccount;

  /**
   * 收款银行
   */
  private String payBank;

  /**
   * 退款金额
   */
  @NotNull(message = "退款金额不能为空")
  private BigDecimal payMoney;

  /**
   * 付款时间
   */
  @JSONField(format = "yyyy-MM-dd HH:mm:ss")
  private Date payTime;

  /**
   * 币种
   */
  private String currency;

  /**
   * 开户银行名称
   */
  private String bankName;

  /**
   * 备注
   */
  private String remark;

  /**
   * 状态
   */
  private Integer status;

  /**
   * 收款公司id
   */
  private Long fcFrRegisterId;

  /**
   * 收款公司编码
   */
  private String fcFrRegisterCode;

  private Date createTime;

  private Date updateTime;

  private Long createUserId;

  private String createUserName;

  private Long updateUserId;

  private String updateUserName;

  /**
   * 组织架构id
   */
  private Long sysCompanyId;

  /**
   * 删除标记
   */
  private Integer isDelete;

  /**
   * Left null unless set, so readers should check before iterating.
   */
  private List<String> refundOrderPaymentFileUrls;

}
