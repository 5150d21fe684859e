/*
 * Maps rows of the oc_order_info_store table, each linking an order id to one warehouse's id, code
 * and name, plus fields inherited from BaseDo.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok's generated equals and hashCode compare only the fields declared here, not BaseDo's,
 * because callSuper is left at its default of false.
 */
@Data
@TableName("oc_order_info_store")
public class OrderInfoStore extends BaseDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主订单id
	 */
	private Long ocOrderInfoId;
	/**
	 * 仓库id
	 */
	private Long sgStoreId;
	/**
	 * 仓库编码
	 */
	private String sgStoreCode;
	/**
	 * 仓库名称
	 */
	private String sgStoreName;

}
