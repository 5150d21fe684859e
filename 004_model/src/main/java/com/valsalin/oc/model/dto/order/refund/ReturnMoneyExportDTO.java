/*
 * Holds one after-sales refund record as a flat spreadsheet row. EasyPoi uses each @Excel name as
 * a column header, and Lombok @Data generates the accessors, equals, hashCode and toString. Fields
 * store display names next to raw codes.
 */
package com.valsalin.oc.model.dto.order.refund;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class ReturnMoneyExportDTO {

    @Excel(name = "售后单编号")
    private String salesReturnCode;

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

    @Excel(name = "售后类型")
    private String type;

    @Excel(name = "退款方式")
    private Integer refundType;

    @Excel(name = "退款状态")
    private Integer salesReturnRefundStatus;

    @Excel(name = "退款审核状态")
    private Integer salesReturnRefundCheckStatus;

    /**
     * Requested amounts sit beside the amounts actually returned, and returnMoney's header calls
     * it the total refunded or credited to account.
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

    @Excel(name = "确认人")
    private String confirmationPerson;

    /**
     * Date columns set no format attribute, so EasyPoi's defaults decide how they are rendered.
     */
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
