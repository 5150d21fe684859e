/*
 * Holds the receiver address for one imported order, keeping both the ID and the name of its
 * province, city and area, plus the receiver's contact details; Lombok generates the accessors.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;

/**
 * Every field is an object type, so any of them may be null when no value was set.
 */
@Data 
public class ImportOrderInfoAddressDTO implements Serializable {

	/**
	 * 主键
	 */
	private Long id;
	/**
	 * 订单明细ID
	 */
	private Long ocOrderInfoId;
	/**
	 * 客户地址
	 */
	private Long cusAddressInfoId;
	/**
	 * 收货省
	 */
	private Long cusReceiverProvinceId;
	/**
	 * 省name
	 */
	private String receiverProvince;
	/**
	 * 收货市
	 */
	private Long cusReceiverCityId;
	/**
	 * 市name
	 */
	private String receiverCity;
	/**
	 * 收货区
	 */
	private Long cusReceiverAreaId;
	/**
	 * 区name
	 */
	private String receiverArea;
	/**
	 * 收货详细地址
	 */
	private String receiverAddress;
	/**
	 * 收货手机号码
	 */
	private String receiverPhone;
	/**
	 * 收货人
	 */
	private String receiverName;
	/**
	 * 收货邮政编码
	 */
	private String receiverZipCode;
	/**
	 * 公司主体
	 */
	private Long sysCompanyId;
	/**
	 * 收货手机号哈希值
	 */
	private String receiverHashPhone;
	/**
	 * 收货手机号虚拟号
	 */
	private String receiverTomiPhone;

	/**
	 * 收件人信息类型
	 */
	private Integer type;
}
