/*
 * Carries one after-sales refund record as a flat row for spreadsheet export with EasyPOI, where
 * each field's @Excel name becomes its column header. The class holds only data; callers fill it
 * and hand lists of it to the exporter.
 */
package com.valsalin.oc.model.dto.order.refund;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString that the exporter and
 * callers use to read and fill the fields.
 */
@Data
public class ReturnMoneyNotReturnGoodsExportDTO {

    @Excel(name = "售后申请单号")
    private String salesReturnCode;

    @Excel(name = "申请批次号")
    private String salesReturnBatchNo;

    @Excel(name = "业务员")
    private String salesmanName;

    @Excel(name = "所属部门")
    private String deptName;

    @Excel(name = "所属公司")
    private String belongCompanyName;

    @Excel(name = "所属店铺")
    private String psStoreName;

    @Excel(name = "客户订单号")
    private String customerOrderCode;

    @Excel(name = "关联订单")
    private String tradeOrderNo;

    @Excel(name = "关联订单类型")
    private String orderType;

    @Excel(name = "订单客户")
    private String orderCustomerName;

    @Excel(name = "订单客户编码")
    private String orderCustomerCode;

    @Excel(name = "售后原因")
    private String reasonTypeName;

    @Excel(name = "售后说明")
    private String explanation;

    /**
     * This field and the other Integer status and type fields have no replace mapping, so their
     * codes land in the sheet as raw numbers.
     */
    @Excel(name = "退款方式")
    private Integer refundType;

    @Excel(name = "退款状态")
    private Integer salesReturnRefundStatus;

    @Excel(name = "退款审核状态")
    private Integer salesReturnRefundCheckStatus;

    /**
     * Amounts stay BigDecimal so money values reach the sheet without binary floating-point
     * rounding.
     */
    @Excel(name = "申请退商品金额")
    private BigDecimal applyRefundMoney;

    @Excel(name = "退商品金额")
    private BigDecimal returnGoodsMoney;

    @Excel(name = "退款或挂账总金额")
    private BigDecimal returnMoney;

    @Excel(name = "申请退运费金额")
    private BigDecimal applyRefundCarriage;

    @Excel(name = "退运费金额")
    private BigDecimal logisticsMoney;

    @Excel(name = "币别")
    private Integer currencyType;

    @Excel(name = "退款付款类型")
    private Integer payType;

    @Excel(name = "是否无头件")
    private String isTheHeadlessThing;

    @Excel(name = "确认人")
    private String confirmationPerson;

    @Excel(name = "确认时间")
    private Date confirmationTime;

    @Excel(name = "创建人")
    private String createUserName;

    @Excel(name = "创建时间")
    private Date createTime;

    @Excel(name = "修改人")
    private String updateUserName;

    @Excel(name = "修改时间")
    private Date updateTime;
}
