/*
 * Maps one row of the oc_order_mc_return_info table, linking a business order to a return record
 * by type.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

@Data
@TableName("oc_order_mc_return_info")
public class OrderMcReturnInfo {
	private static final long serialVersionUID = 1L;

	private Long id;

	/**业务单ID**/
	private Long ocOrderInfoId;
	/**0 月度返利 1 一级返点**/
	private Integer mcType;

	private Long mcReturnInfoId;
}
