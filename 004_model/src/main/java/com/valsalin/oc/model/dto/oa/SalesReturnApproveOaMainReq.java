package com.valsalin.oc.model.dto.oa;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals/hashCode, a no-arg and an all-field constructor, and a
 * builder. All field names are kept as they stand, since they are the payload keys, and renaming
 * one changes the serialized key. Most values, including amounts and the approval result, are
 * strings. The return order number is a Long.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SalesReturnApproveOaMainReq implements Serializable {

	/**
	 * Fixed serialVersionUID so serialized instances stay compatible while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 4663124742863422762L;

	/**
	 * 单据名称：  销售退货单
	 */
	private String field0155;
	/**
	 * 流程编号：  OC231220000006
	 */
	private String field0061;
	/**
	 * 所属公司
	 */
	private String field0071;
	/**
	 * 所属公司编号
	 */
	private String field0072;
	/**
	 * 申请部门
	 */
	private String field0148;
	/**
	 * 申请部门：  一级部门编码
	 */
	private String field0077;
	/**
	 * 退货单号：  OC231220000058  VS.XVG34555464
	 */
	private Long field0052;
	/**
	 * 退货申请原因：  物品错发!
	 */
	private String field0157;
	/**
	 * 客户id
	 */
	private Long field0174;
	/**
	 * 客户名称
	 */
	private String field0158;
	/**
	 * 客户编码
	 */
	private String field0159;
	/**
	 * 币别：  人民币
	 */
	private String field0004;
	/**
	 * 退货金额：   100.0000
	 */
	private String field0160;
	/**
	 * 退货仓库
	 */
	private String field0081;
	/**
	 * 备注：  不要错了,退回去
	 */
	private String field0161;
	/**
	 * 文件附件
	 */
	private String field0162;
	/**
	 * 最终审批结果：  0(审批驳回) or 1（审核通过）
	 */
	private String field0163;
	/**
	 *  审批意见：  不同意哦
	 */
	private String field0164;

}
