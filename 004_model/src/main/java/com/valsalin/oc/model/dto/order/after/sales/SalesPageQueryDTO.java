/*
 * Carries the filters for a paged query of retail after-sales orders, adding refund and trade
 * order numbers, a submit-time range, type and status filters, customer, store and creator fields
 * to the paging fields inherited from PageParam. Lombok's @Data generates the accessors, and
 * fastjson reads and writes both dates in the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import com.alibaba.fastjson.annotation.JSONField;
import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 零售售后
 */
@Data
public class SalesPageQueryDTO extends PageParam {

	/**
	 * 退货单号
	 */
	private String refundOrderNo;

	private List<String> refundOrderNoList;

	private Integer refundOrderNoUnion;

	/**
	 * 交易单号
	 */
	private String tradeOrderNo;

	private List<String> tradeOrderNoList;

	private Integer tradeOrderNoUnion;

	/**
	 * 提交时间
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date createTimeStart;

	/**
	 * 提交时间
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date createTimeEnd;

	/**
	 * 类型rmaTypeCode
	 */
	private List<String> typeList;

	/**
	 * 售后单状态list
	 */
	private List<String> statusList;

	/**
	 * A single status value, kept beside statusList, which holds several statuses.
	 */
	private String status;

	private Long cusCustomerId;

	/**
	 * 查询用字段，内部员工下钻查询
	 */
	private String queryField;

	/**
	 * 是否内部员工下钻查询
	 */
	private String isInternalStaff;

	/**
	 * 创建人ID
	 */
	private Long createUserId;

	private Long psStoreId;

	/**
	 * sku或spu名称
	 */
	private String skuOrSpuName;

	private List<String> skuOrSpuNameList;

	private Integer skuOrSpuNameUnion;

	private Long subCreateUserId;

}
