/*
 * Holds one fund record of a sales return. It covers the target platform account, the currency,
 * the refund amount next to the amount still available for refund, and the refund payment serial
 * number. It also carries points used, the pay way code with its display name, the exchange rate,
 * audit and soft-delete fields, and company, department and owner ownership. Lombok @Data supplies
 * accessors, equals, hashCode and toString.
 */
package com.valsalin.oc.api.model.vo.refund;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 销售退货资金实体类
 * </p>
 */
@Data
public class SalesReturnCapitalVO implements Serializable {

    /**
     * A fixed version ID keeps Java serialization compatible across builds; changing it makes
     * previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 主键
     */
    private Long id;



    /**
     * 销售退货单ID
     */
    private Long ocSalesReturnId;

    /**
     * 平台账户ID
     */
    private Long fcPlatformAccountId;

    /**
     * 平台账户编码
     */
    private String fcPlatformAccountCode;

    /**
     * 平台账户名称
     */
    private String fcPlatformAccountName;

    /**
     * 币种
     */
    private String currency;

    /**
     * 退款金额
     */
    private BigDecimal returnAmount;

    /**
     * 可用退款金额
     */
    private BigDecimal availableReturnAmount;

    /**
     * 退款支付流水号
     */
    private String billNo;



    /**
     * 使用积分
     */
    private BigDecimal useIntegral;



    /**
     * 支付方式
     */
    private String payWay;

    /**
     * 支付方式名称
     */
    private String payWayDesc;


    /**
     * 汇率
     */
    private BigDecimal exchangeRate;




    /**
     * 备注
     */
    private String remark;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 创建人ID
     */
    private Long createUserId;

    /**
     * 创建人姓名
     */
    private String createUserName;

    /**
     * 更新人ID
     */
    private Long updateUserId;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 更新人姓名
     */
    private String updateUserName;

    /**
     * 是否删除 1.是 0.否
     */
    private Integer isDelete;

    /**
     * 公司ID
     */
    private Long sysCompanyId;

    /**
     * 部门ID
     */
    private Long sysDepartId;

    /**
     * 员工ID
     */
    private Long ownerUserId;

    /**
     * 员工姓名
     */
    private String ownerUserName;

    /**
     * 排序
     */
    private String sortForPc;
}
