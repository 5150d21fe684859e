package com.valsalin.oc.model.dto.order.refund;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 退款单导出
 */

@Data
public class SalesReturnRefundExportDTO {
    /**
     * 售后申请单号
     */
    @Excel(name = "售后申请单号")
    private String salesReturnCode;

    /**
     * 申请批次号
     */
    @Excel(name = "申请批次号")
    private String salesReturnBatchNo;

    /**
     * 业务员
     */
    @Excel(name = "业务员")
    private String salesmanName;

    /**
     * 所属部门
     */
    @Excel(name = "所属部门")
    private String deptName;

    /**
     * 所属公司
     */
    @Excel(name = "所属公司")
    private String belongCompanyName;

    /**
     * 所属店铺
     */
    @Excel(name = "所属店铺")
    private String psStoreName;

    /**
     * 售后类型
     */

    @Excel(name = "售后类型")
    private String type;

    /**
     * 客户订单号
     */
    @Excel(name = "客户订单号")
    private String customerOrderCode;

    /**
     * 退货状态
     */
    @Excel(name = "退货状态")
    private Integer salesReturnStatus;

    /**
     * 关联换货订单编号
     */
    @Excel(name = "关联换货订单")
    private String afterSalesOrderInfoNo;
    /**
     * 关联订单
     */
    @Excel(name = "关联订单")
    private String tradeOrderNo;

    /**
     * 关联订单类型
     */

    @Excel(name = "关联订单类型")
    private String orderType;
    /**
     * 订单客户
     */
    @Excel(name = "订单客户")
    private String orderCustomerName;

    /**
     * 订单客户编码
     */
    @Excel(name = "订单客户编码")
    private String orderCustomerCode;

    /**
     * 售后原因
     */
    @Excel(name = "售后原因")
    private String reasonTypeName;
    /**
     * 售后说明
     */

    @Excel(name = "售后说明")
    private String explanation;
    /**
     * 退款方式
     */
    @Excel(name = "退款方式")
    private Integer refundType;
    /**
     * 退款状态
     */

    @Excel(name = "退款状态")
    private Integer salesReturnRefundStatus;
    /**
     * 退款审核状态
     */

    @Excel(name = "退款审核状态")
    private Integer salesReturnRefundCheckStatus;

    /**
     * 申请退商品金额
     */
    @Excel(name = "申请退商品金额")
    private BigDecimal applyRefundMoney;

    /**
     * 退商品金额
     */
    @Excel(name = "退商品金额")
    private BigDecimal returnGoodsMoney;

    /**
     * 退款或挂账总金额
     */

    @Excel(name = "退款或挂账总金额")
    private BigDecimal returnMoney;
    /**
     * 申请退运费金额
     */
    @Excel(name = "申请退运费金额")
    private BigDecimal applyRefundCarriage;

    /**
     * 退运费金额
     */
    @Excel(name = "退运费金额")
    private BigDecimal logisticsMoney;

    /**
     * 币别
     */

    @Excel(name = "币别")
    private Integer currencyType;

    /**
     * 退款付款类型
     */

    @Excel(name = "退款付款类型")
    private Integer payType;

    /**
     * 是否已换货
     */
    @Excel(name = "是否已换货")
    private String isExchangeGoods;

    /**
     * 是否无头件
     */

    @Excel(name = "是否无头件")
    private String isTheHeadlessThing;

    /**
     * 确认人
     */
    @Excel(name = "确认人")
    private String confirmationPerson;

    /**
     * 确认时间
     */
    @Excel(name = "确认时间")
    private Date confirmationTime;


    /**
     * 创建人
     */

    @Excel(name = "创建人")
    private String createUserName;

    /**
     * 创建时间
     */

    @Excel(name = "创建时间")
    private Date createTime;

    /**
     * 修改人
     */
    @Excel(name = "修改人")
    private String updateUserName;
    /**
     * 修改时间
     */

    @Excel(name = "修改时间")
    private Date updateTime;
}
