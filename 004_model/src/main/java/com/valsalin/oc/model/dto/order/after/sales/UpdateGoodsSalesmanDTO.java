/*
 * Holds salesman attribution for one after-sales document as current and previous ("pre") sets of
 * salesman, department and cause department, each an id paired with its name.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import lombok.Data;

/**
 * Lombok generates the accessors, equals, hashCode and toString, and no field carries a validation
 * constraint.
 */
@Data
public class UpdateGoodsSalesmanDTO {

	/**
	 * 售后单据编号
	 */
	private String code;

	/**
	 * 订单类型
	 */
	private String orderType;

	/**
	 * 品牌名称
	 */
	private String brandName;


	/**
	 * 订单关键表id
	 * MallOcSalesReturn.id
	 */
	private Long mallOcSalesReturnId;


	/**
	 * 历史业绩统计组织的业务员
	 */
	private Long orgSalesmanId;

	private String orgSalesmanName;

	/**
	 * 历史业绩统计组织的业务员部门
	 */
	private Long orgSalesmanDeptId;

	private String orgSalesmanDeptName;

	/**
	 * 历史业绩统计组织的业务员所属部门负责人部门
	 */
	private Long orgSalesmanCauseDeptId;

	private String orgSalesmanCauseDeptName;

	/**
	 * 上一个历史业绩统计组织的业务员
	 */
	private Long preOrgSalesmanId;

	private String preOrgSalesmanName;

	/**
	 * 上一个历史业绩统计组织的业务员部门
	 */
	private Long preOrgSalesmanDeptId;

	private String preOrgSalesmanDeptName;

	/**
	 * 上一个历史业绩统计组织的业务员所属部门
	 */
	private Long preOrgSalesmanCauseDeptId;

	private String preOrgSalesmanCauseDeptName;

}
