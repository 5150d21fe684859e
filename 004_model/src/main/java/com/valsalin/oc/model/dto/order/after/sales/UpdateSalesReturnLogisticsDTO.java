/*
 * Carries a new logistics company and tracking number for one after-sales record.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

@Data
public class UpdateSalesReturnLogisticsDTO {

	@NotNull(message = "售后单id不能为空")
	private Long salesReturnId;

	@NotNull(message = "物流公司id不能为空")
	private Long mdmLogisticsCompanyId;

	@NotBlank(message = "物流单号不能为空")
	private String logisticsExpressNo;

	/**
	 * Has no constraint, so it may be null.
	 */
	private String mdmLogisticsCompanyName;

}
