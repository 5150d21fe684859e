package com.valsalin.oc.api.model.vo.oms;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.math.BigDecimal;

/**
 * oms 同步过来的中间表的支付信息
 */
@Data
public class PlatformOrderPayInfoVO{

	/**
	 * 支付类型
	 */
	private String payType;

	/**
	 * 支付方式
	 */
	private String payMethod;

	/**
	 * 实收金额
	 */
	private BigDecimal payment;


	/**
	 * 付款时间
	 */
	private String payTime;

	/**
	 * 付款账号
	 */
	private String payAccount;

	/**
	 * 支付流水号
	 */
	private String payNo;

	/**
	 * 平台支付流水号
	 */
	private String paySerialNumber;
	/**
	 * 支付渠道编码
	 */
	private Integer payChannel;

	/**
	 * 收款公司
	 */
	private String payCompanyCode;


	/**
	 * 扩展字段
	 */
	private JSONObject extendProps;

}
