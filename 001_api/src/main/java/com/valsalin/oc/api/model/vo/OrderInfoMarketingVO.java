/*
 * Holds an order id together with a marketing person's id, code and name; Lombok @Data generates
 * the accessors.
 */
package com.valsalin.oc.api.model.vo;

import lombok.Data;

@Data
public class OrderInfoMarketingVO {

	/**
	 * 订单id
	 */
	private Long ocOrderInfoId;

	/**
	 * id
	 */
	private Long marketingPersonnelId;

	/**
	 * code
	 */
	private String marketingPersonnelCode;

	/**
	 * name
	 */
	private String marketingPersonnelName;

}
