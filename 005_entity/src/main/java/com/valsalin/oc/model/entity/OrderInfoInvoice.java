package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.EnDecryptField;
import lombok.Data;

import java.io.Serializable;

/**
 * 发票信息表
 */
@Data
@TableName(value = "oc_order_info_invoice")
public class OrderInfoInvoice  extends BaseDo implements Serializable {
	/**
	 * 订单ID
	 */
	private Long ocOrderInfoId;

	/**
	 * 客户发票信息ID
	 */
	private Long cusInvoiceInfoId;

	/**
	 * 发票公司
	 */
	private String invoiceHead;

	/**
	 * 发票公司电话
	 */
	@EnDecryptField
	private String invoicePhone;

	/**
	 * 发票公司地址
	 */
	@EnDecryptField
	private String invoiceAddress;

	/**
	 * 发票抬头名称
	 */
	private String invoiceHeadName;

	/**
	 * 开户行账号
	 */
	@EnDecryptField
	private String bankAccount;

	/**
	 * 开户行
	 */
	private String bankName;

	/**
	 * 邮箱
	 */
	@EnDecryptField
	private String email;

	/**
	 * 纳税人识别号
	 */
	@EnDecryptField
	private String taxpayerNo;

	/**
	 * 收票人姓名
	 */
	private String receiverName;

	/**
	 * 收票人手机
	 */
	@EnDecryptField
	private String receiverPhone;

	/**
	 * 收票人地址
	 */
	@EnDecryptField
	private String receiverAddress;

	/**
	 * 开票类型
	 */
	private Integer invoiceType;

	/**
	 * 备注
	 */
	private String remark;



}
