/*
 * Names one after-sales record and its salesman id; validation rejects either being null.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

/**
 * 修改售后单业务员
 */
@Data
public class UpdateSalesReturnSalesmanDTO {


	@NotNull(message = "售后单id不能为空")
	private Long salesReturnId;

	/**
	 * 历史业绩统计组织的业务员
	 */
	@NotNull(message = "业务员id不能为空")
	private Long orgSalesmanId;

}
