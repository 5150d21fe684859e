/*
 * Holds an offline payment recorded against an order, checked by Bean Validation when validated.
 * The order id, offline type, payment time and amount must not be null. The remark may be at most
 * 100 characters, and the receipt URL list may hold at most 3 entries; a null list passes.
 * Fastjson reads and writes payTime with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import com.alibaba.fastjson.annotation.JSONField;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * @Description OrderPaymentInfoDTO
 */
@Data
public class OrderPaymentInfoDTO {

	/**
	 * 主键id
	 */
	private Long id;

	/**
	 * oc主订单id
	 */
	@NotNull(message = "订单id不能为空")
	private Long orderInfoId;

	/**
	 * 支付方式(传码)
	 */
	@NotNull(message = "线下支付类型不能为空")
	private Integer offlineType;

	/**
	 * 支付编码(天猫支付宝/微信/银行卡使用)
	 */
	private String payCode;

	/**
	 * 付款人姓名
	 */
	private String payerName;

	/**
	 * 支付时间
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	@NotNull(message = "支付时间不能为空")
	private Date payTime;

	/**
	 * 支付金额
	 */
	@NotNull(message = "支付金额不能为空")
	private BigDecimal payMoney;

	/**
	 * 收款账户
	 */
	private Long receiveAccountId;

	/**
	 * 备注
	 */
	@Length(max = 100, message = "备注长度最长为100")
	private String remark;

	/**
	 * 支付凭证
	 */
	@Size(max = 3, message = "支付凭证最多长传3张")
	private List<String> orderPaymentReceiptUrl;

	/**
	 * 加款来源类型
	 * {@link EOcOrderPaymentSource}
	 */
	private Integer source;

	/**
	 * 付款人类型
	 */
	private String payerType;

	/**
	 * 品牌授权id（渠道编码）
	 */
	private Long fcFrRegisterId;

	/**
	 * Holds the channel code as a Long with no constraint, so it may be null. It sits beside
	 * fcFrRegisterId.
	 */
	private Long fcFrRegisterCode;

	/**
	 * 加款金额（人民币）
	 */
	private BigDecimal amount;

}
