package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 订单付款信息
 * </p>
 *
 */
@Data
@TableName(OrderInfoPaymentInfo.TABLE_NAME)
public class OrderInfoPaymentInfo implements Serializable {

	/**
	 * Physical table that MyBatis-Plus maps this entity to through the class annotation; renaming
	 * it here changes which table every query and insert uses.
	 */
	public static final String TABLE_NAME = "oc_order_info_payment_info";

	/**
	 * Fixed serialization version; changing fields without changing this keeps old serialized
	 * forms readable, while changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键id
	 */
	private Long id;
	/**
	 * 订单id
	 */
	private Long ocOrderInfoId;
	/**
	 * 支付类型 字典 PAY_WAY
	 */
	private Integer payType;
	/**
	 * 线下支付方式 字典 OFFLINE_PAY
	 */
	private Integer offlineType;
	/**
	 * 支付单号
	 */
	private String payCode;
	/**
	 * 平台流水号
	 */
	private String payNo;
	/**
	 * 付款人
	 */
	private String payerName;
	/**
	 * 付款金额
	 */
	private BigDecimal payMoney;
	/**
	 * 付款时间
	 */
	private Date payTime;
	/**
	 * 付款账号
	 */
	private String payAccount;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 状态
	 */
	private Integer status;
	/**
	 * 创建时间
	 */
	private Date createTime;
	/**
	 * 最后更新时间
	 */
	private Date updateTime;
	/**
	 * 创建人id
	 */
	private Long createUserId;
	/**
	 * 创建人
	 */
	private String createUserName;
	/**
	 * 最后修改人id
	 */
	private Long updateUserId;
	/**
	 * 最后修改人
	 */
	private String updateUserName;
	/**
	 * 公司ID
	 */
	private Long sysCompanyId;
	/**
	 * 是否删除
	 */
	private Boolean isDelete;
	/**
	 * 收款账户ID
	 */
	private Long receiveAccountId;
	/**
	 * 收款账户
	 */
	private String receiveAccount;
	/**
	 * 收款银行
	 */
	private String receiveBank;
	/**
	 * 订金/尾款/超期款
	 */
	private String payerType;
	/**
	 * 关联客户预存款主表
	 */
	private Long fcFrRegisterId;
	/**
	 * 关联客户预存款单据编码
	 */
	private String fcFrRegisterCode;
	/**
	 * 预存收款金额
	 */
	private BigDecimal amount;
	/**
	 * 币种类型
	 */
	private String currency;

	/**
	 * 付款银行
	 */
	private String payBank;

	/**
	 * 流水付款人
	 */
	private String flowPayer;

	/**
	 * 是否自动核销：0 否，1 是
	 */
	private Integer isAutoVerification;

	/**
	 * 出款使用金额
	 */
	private BigDecimal outUseMoney;

	/**
	 * 是否生成预存款
	 */
	@TableField(exist = false)
	private Boolean isSaveFrRegister = true;

}
