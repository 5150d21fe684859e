/*
 * Holds a courier name and shipment number as plain strings.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import lombok.Data;

@Data
public class LogisticsDTO {

	/**
	 * 物流公司
	 */
	private String expressName;

	/**
	 * 物流编号
	 */
	private String expressNo;

}
