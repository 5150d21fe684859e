/*
 * Lists order types as int codes 1 to 5 with labels and exposes getters only. The same codes and
 * labels appear as OrderEnum.OrderInfoType 1 to 5.
 */
package com.valsalin.oc.service.enums;

/**
 * 订单类型:1.正常销售；2.2C订单；3.内购；4样品支持：5市场推广
 */
public enum OrderInfoEnum {
	/**正常销售*/
	NORMAL_SALE(1,"正常销售"),
	/**2C订单*/
	TWO_C(2,"2C订单"),
	/**内购*/
	IN_PURCHASING(3,"内购"),
	/**样品支持*/
	SAMPLES_SUPPORT(4,"样品支持"),
	/**市场推广*/
	MARKET_PROMOTION(5,"市场推广");

	private final int code;
	private final String desc;

	OrderInfoEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
