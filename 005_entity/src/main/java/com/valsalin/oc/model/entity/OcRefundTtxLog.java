package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 退款分布式事务日志表
 */
@TableName ("oc_third_push_task")
@Data
@EqualsAndHashCode (callSuper = false)
public class OcRefundTtxLog extends BaseDo {

	/**
	 * 业务Id
	 */
	private Long businessId;

	/**
	 * 业务类型
	 */
	private Integer businessType;

	/**
	 * 业务内容
	 */
	private String businessContent;

	/**
	 * 业务关联的外部订单号
	 */
	private String tradeOrderNo;

	/**
	 * 业务关联的退款单号
	 */
	private String refundOrderNo;

	/**
	 * 退货类型
	 */
	private Integer refundType;
	/**
	 * 退款退货单创建成功后进行推送类型
	 */
	private String type;
	/**
	 * 状态
	 */
	private Integer status;
	/**
	 * 请求参数
	 */
	private String requestParam;
	/**
	 * 请求响应内容
	 */
	private String responseBody;
	/**
	 * 是否推送成功
	 */
	private Integer pushStatus;
	/**
	 * 推送时间
	 */
	private Date pushTime;
	/**
	 * 下次推送时间
	 */
	private Date nextTime;
	/**
	 * 推送失败次数
	 */
	private Integer failedCount;
	/**
	 * 失败原因
	 */
	private String failedReason;
}
