/*
 * Carries the filters for a paged list of after-sales order items, such as item ids, order ids,
 * trade order number, goods name or code, batch, customer and SKU ids, on top of PageParam's
 * paging fields. It meets the TaskAware contract without keeping any task state.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.framework.model.TaskAware;
import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 列表 - 售后单明细
 */
@Data
public class SalesReturnItemsQueryDTO extends PageParam implements TaskAware, Serializable {

	private static final long serialVersionUID = -1193431200785196840L;
	/**
	 * 商品名称
	 */
	private String psSpuNameOrCode;

	/**
	 * 交易单号
	 */
	private String tradeOrderNo;

	/**
	 * id
	 */
	private List<Long> ids;

	/**
	 * 售后单IDs
	 */
	private List<Long> orderIds;

	/**
	 * 实物退货单号
	 */
	private String sgPhyOutResultBillNo;

	/**
	 * 实物出库单id
	 */
	private Long sgPhyOutResultId;

	/**
	 * 物流ID
	 */
	private Long ocOrderInfoLogisticsId;

	/**
	 * 批次号
	 */
	private String batchCode;

	/**
	 * 客户ID
	 */
	private Long cusCustomerId;

	private List<Long> skuIds;

	/**
	 * 空实现，不保存任务ID
	 */
	@Override
	public void setTaskId(Long taskId) {

	}

	@Override
	public String getTaskName() {
		// No task name is stored, so this always returns null.
		return null;
	}

	@Override
	public Long getTaskTotalCount() {
		// No total count is kept, so the result is always null.
		return null;
	}
}
