/*
 * Maps rows of table oc_order_info_logistics through MyBatis-Plus, holding one shipment record per
 * order: links to the order and delivery bill, express details, quantity, creator, outbound and
 * audit times, sign-off state, expense flag, screenshots and remarks. Lombok's @Data generates the
 * accessors, equals, hashCode and toString, so the class itself has no logic.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单物流信息表
 */
@Data
@TableName("oc_order_info_logistics")
public class OrderInfoLogistics implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id
	 */
	private Long id;

	/**
	 * 订单信息id
	 */
	private Long ocOrderInfoId;

	/**
	 * 发货单id
	 */
	private Long sgBillId;

	/**
	 * 发货单号
	 */
	private String sgBillNo;

	/**
	 * 物流单号
	 */
	private String expressNo;

	/**
	 * 物流编号
	 */
	private String expressCode;

	/**
	 * 物流名称，多个用逗号隔开
	 */
	private String expressName;

	/**
	 * 是否多物流
	 */
	private Integer isSplit;

	/**
	 * 商品数
	 */
	private Integer skuQty;

	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * 创建人id
	 */
	private Long createUserId;

	/**
	 * 创建人名称
	 */
	private String createUserName;

	/**
	 * 所属组织编码
	 */
	private Long sysCompanyId;

	/**
	 * 出库时间
	 */
	private Date outTime;

	/**
	 * 出库审核时间
	 */
	private Date outAuditTime;

	/**
	 * 签收状态
	 */
	private String confirmStatus;

	/**
	 * 是否生成过费用，2 未生成，1已生成
	 */
	private String isGenerateArExpense;

	/**
	 * 签收截图，多张图片逗号隔开，格式：url名称||url
	 */
	private String fileStr;

	/**
	 * 拒签-签收差异原因
	 */
	private String signDiffReason;

	/**
	 * 备注
	 */
	private String remark;
}
