/*
 * Holds one item line of a sales return as plain strings (code, name, spec, unit, quantity, price,
 * amount, batch, warehouse, reason), with Lombok generating accessors, equals/hashCode, a builder
 * and constructors.
 */
package com.valsalin.oc.model.dto.oa;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The builder goes through the all-args constructor, while the no-args constructor lets an empty
 * instance be filled by setters.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SalesReturnApproveOaSonReq implements Serializable {

	/**
	 * A fixed value keeps the serialized form stable across recompiles; changing it makes earlier
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3662996295463734421L;

	/**
	 * 明细物品编码： 0105happy055
	 */
	private String field0104;
	/**
	 * 明细物品名称： 49度花生味植脂气泡风味酒
	 */
	private String field0103;
	/**
	 * 规格：   4960001049807
	 */
	private String field0165;
	/**
	 * 单位：   瓶
	 */
	private String field0166;
	/**
	 * 退货数量：  2
	 */
	private String field0167;

	/**
	 * 单价 10
	 */
	private String field0168;
	/**
	 * 金额 20
	 */
	private String field0109;
	/**
	 * 批次码（无批次设置添加暂无批次）
	 */
	private String field0111;
	/**
	 * 仓库编码
	 */
	private String field0112;
	/**
	 * 退货原因： happy不喜欢
	 */
	private String field0169;
}
