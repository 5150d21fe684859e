package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付单关联订单 关联表(支持合单支付、多次支付) 实体对象
 *
 */
@Data
@TableName("oc_payment_info_order")
public class OcPaymentInfoOrder extends BaseDo implements Serializable {

	/**
	 * 支付单id
	 */
	private Long ocPaymentInfoId;
	/**
	 * 当前订单主键
	 */
	private Long ocOrderInfoId;
	/**
	 * 支付订单金额
	 */
	private BigDecimal orderMoney;

}
