package com.valsalin.oc.model.dto.order;

import lombok.Data;

/**
 * E企业订单发票表
 */
@Data
public class OrderInfoInvoiceDTO {

	/**
	 * 主键
	 */
	private Long id;


	/**
	 * E企业订单表主键
	 */
	private Long ocOrderInfoId;


	/**
	 * 客户发票信息id
	 */
	private Long cusInvoiceInfoId;

	/**
	 * 单位抬头
	 */
	private String invoiceHead;

	/**
	 * 发票抬头名称
	 */
	private String invoiceHeadName;

	/**
	 * 发票电话
	 */
	private String invoicePhone;

	/**
	 * 发票地址
	 */
	private String invoiceAddress;

	/**
	 * 银行账号
	 */
	private String bankAccount;

	/**
	 * 开户行
	 */
	private String bankName;

	/**
	 * 邮箱
	 */
	private String email;

	/**
	 * 纳税人识别码
	 */
	private String taxpayerNo;

	/**
	 * 收票人姓名
	 */
	private String receiverName;

	/**
	 * 收票人手机号
	 */
	private String receiverPhone;

	/**
	 * 收票人地址
	 */
	private String receiverAddress;

	/**
	 * 开票类型
	 */
	private Integer invoiceType;

    /**
     * B端企业ID
     */
    private Long sysCompanyId;

    /**
     * E端是否开发票
     */
    private Integer isInvoice;

	/**
	 * 备注
	 */
	private String remark;

}
