/*
 * Maps one row of table oc_sales_return_capital: one payment-method line of a sales return, with
 * its currency, return amount, points used and exchange rate, plus audit, company and owner
 * columns. The four sale-side and supply-side company fields are marked @TableField(exist =
 * false), so MyBatis-Plus leaves them out of the SQL it generates, and they live only on the Java
 * object. Lombok @Data generates getters, setters, equals, hashCode and toString for the instance
 * fields.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 销售退货单资金明细
 */
@Data
@TableName("oc_sales_return_capital")
public class SalesReturnCapital extends BaseDo implements Serializable {

    /**
     * Declared explicitly so Java serialization uses this fixed value instead of one computed from
     * the class's fields, which would change whenever a field is added or removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键ID
     */
    private Long id;

    /**
     * 销售退货单id
     */
    private Long ocSalesReturnId;

    /**
     * 支付方式ID
     */
    private Long fcPlatformAccountId;

    /**
     * 支付方式CODE
     */
    private String fcPlatformAccountCode;

    /**
     * 支付方式
     */
    private String fcPlatformAccountName;

    /**
     * 币种
     */
    private String currency;

    /**
     * 退货金额
     */
    private BigDecimal returnAmount;


    /**
     * 流水号集合
     */
    private String billNo;

    /**
     * 使用积分
     */
    private BigDecimal useIntegral;

    /**
     * 支付方式编码
     */
    private String payWay;

    /**
     * 支付方式描述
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
     * 修改人ID
     */
    private Long updateUserId;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 修改人姓名
     */
    private String updateUserName;

    /**
     * 删除标识
     */
    private Integer isDelete;

    /**
     * 公司id
     */
    private Long sysCompanyId;

    /**
     * 部门id
     */
    private Long sysDepartId;

    /**
     * 所属用户id
     */
    private Long ownerUserId;

    /**
     * 所属用户名称
     */
    private String ownerUserName;
    /**
     * 销售端公司id
     */
    @TableField(exist = false)
    private Long saleCompanyId;
    /**
     * 销售端公司名称
     */
    @TableField(exist = false)
    private String saleCompanyName;
    /**
     * 供货方公司id
     */
    @TableField(exist = false)
    private Long supplyCompanyId;
    /**
     * 供货方公司名称
     */
    @TableField(exist = false)
    private String supplyCompanyName;
 }
