/*
 * Holds cost and stock figures for one warehouse against a purchase demand and one of its goods
 * lines, with Lombok-generated accessors and no logic of its own.
 */
package com.valsalin.oc.model.entity.purchase;

import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * Generated equals and hashCode compare only the fields declared here, ignoring those inherited
 * from BaseDo.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class OcPurchaseDemandGoodsStock extends BaseDo {

	private static final long serialVersionUID = 1L;

	/**
	 * 仓库ID
	 */
	private Long sgWarehouseId;

	/**
	 * 采购需求单id
	 */

	private Long ocPurchaseDemandId;

	/**
	 * 采购需求单明细ID
	 */
	private Long ocPurchaseDemandGoodsId;

	/**
	 * 成本价
	 */
	private BigDecimal sgCostPrice;

	/**
	 * 总成本
	 */
	private BigDecimal sgTotalCostPrice;

	/**
	 * 近三月平均库存
	 */
	private BigDecimal lastThreeMonthAve;

	/**
	 * 总库存
	 */
	private BigDecimal totalQtyStorage;


}
