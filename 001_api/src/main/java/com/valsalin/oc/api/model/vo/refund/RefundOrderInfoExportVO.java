/*
 * A flat row for exporting refund orders to a spreadsheet: easypoi maps each @Excel field to a
 * column headed by that annotation's name, and Lombok's @Data supplies the accessors.
 */
package com.valsalin.oc.api.model.vo.refund;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RefundOrderInfoExportVO {

  @Excel(name = "退款申请号")
  private String refundOrderNo;
  @Excel(name = "业务员")
  private String orgSalesmanName;
  /**
   * Status, check status, refund type and pay type are Integer codes, and their annotations give
   * no replace mapping, so those cells carry the raw numbers.
   */
  @Excel(name = "退款状态")
  private Integer status;
  @Excel(name = "所属部门")
  private String orgDeptName;
  @Excel(name = "所属公司")
  private String mdmBelongCompany;
  @Excel(name = "退款审核状态")
  private Integer checkStatus;
  @Excel(name = "关联订单")
  private String tradeOrderNo;
  @Excel(name = "申请批次号")
  private String batchNo;
  @Excel(name = "订单客户")
  private String cusCustomerName;
  @Excel(name = "客户订单号")
  private String customerOrderCode;
  @Excel(name = "订单客户编码")
  private String cusCustomerCode;
  @Excel(name = "退款方式")
  private Integer refundType;
  /**
   * BigDecimal keeps the requested amount exact, with no floating-point rounding, while the
   * currency is exported in its own column.
   */
  @Excel(name = "申请退款金额")
  private BigDecimal refundPayMoney;
  @Excel(name = "退款付款方式")
  private Integer payType;
  @Excel(name = "确认人")
  private String confirmUserName;
  @Excel(name = "确认时间")
  private Date confirmTime;
  @Excel(name = "创建人")
  private String createUserName;
  @Excel(name = "创建时间")
  private Date createTime;
  @Excel(name = "币别")
  private String currency;
  @Excel(name = "退款原因描述")
  private String refundReasonDesc;
  @Excel(name = "提交时间")
  private Date submitTime;
  @Excel(name = "提交人")
  private String submitUserName;

}
