package com.valsalin.oc.model.dto.order.info;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 功能描述: 补货需求导出类
 */
@Data
public class OrderInfoReplenishmentExportDTO {

    /**
     * 订单编号
     */
    @Excel(name = "订单编号")
    private String tradeOrderNo;

    /**
     * 批次号
     */
    @Excel(name = "订单批次号")
    private String batchNo;

    /**
     * 所属事业部
     */
    @Excel(name = "所属事业部")
    private String orgSalesmanCauseDeptName;

    /**
     * 批次序号
     */
    @Excel(name = "批次序号")
    private String batchNoSerial;

    /**
     * 所属子部门
     */
    @Excel(name = "所属子部门")
    private String orgSalesmanDeptName;

    /**
     * 所属公司
     */
    @Excel(name = "所属公司")
    private String mdmBelongCompany;

    /**
     * 所属店铺名称
     */
    @Excel(name = "所属店铺")
    private String psStoreName;

    /**
     * 来源
     */
    private Integer orderSource;

    /**
     * 来源
     */
    @Excel(name = "订单来源")
    private String orderSourceStr;

    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 订单类型
     */
    @Excel(name = "订单类型")
    private String orderTypeStr;

    /**
     * 订单状态
     */
    private Integer status;

    /**
     * 订单状态
     */
    @Excel(name = "订单状态")
    private String statusStr;

    /**
     * 订单确认状态
     */
    private Integer checkStatus;

    /**
     * 订单确认状态
     */
    @Excel(name = "订单确认状态")
    private String checkStatusStr;

    /**
     * 售后状态
     */
    private Integer afterSalesStatus;

    /**
     * 售后状态
     */
    @Excel(name = "售后状态")
    private String afterSalesStatusStr;

    /**
     * 客户角色
     */
    @Excel(name = "客户角色")
    private String customerRole;

    /**
     * 客户类型
     */
    private Integer cusCustomerType;

    /**
     * 客户类型名称
     */
    @Excel(name = "客户类型")
    private String cusCustomerTypeStr;

    /**
     * 客户名称
     */
    @Excel(name = "客户名称")
    private String cusCustomerName;

    /**
     * 业务员名称
     */
    @Excel(name = "业务员")
    private String orgSalesmanName;

    /**
     * 来源平台名称
     */
    @Excel(name = "来源平台")
    private String sourcePlatformName;

    /**
     * 原单号
     */
    @Excel(name = "原订单号")
    private String sourceOrderNo;

    /**
     * 结算方式
     */
    private Integer settleType;

    /**
     * 结算方式
     */
    @Excel(name = "结算方式")
    private String settleTypeStr;

    /**
     * 商品数量
     */
    @Excel(name = "商品数量")
    private Integer skuCount;

    /**
     * 赠品数量
     */
    @Excel(name = "赠品数量")
    private Integer giftSkuCount;

    /**
     * 是否特殊配赠
     */
    private Integer isSpecialGift;

    /**
     * 是否特殊配赠
     */
    @Excel(name = "是否特殊配赠")
    private String isSpecialGiftStr;

    /**
     * 订单金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @Excel(name = "订单金额")
    private BigDecimal orderTotalMoney;

    /**
     * 支付类型
     */
    @Excel(name = "支付类型")
    private String payTypeStr;

    /**
     * 支付类型
     */
    private Integer payType;

    /**
     * 支付审核状态
     */
    private Integer payCheckStatus;

    /**
     * 支付状态
     */
    @Excel(name = "支付状态")
    private String payCheckStatusStr;

    /**
     * 线下支付方式
     */
    @Excel(name = "支付方式")
    private String offlineType;

    /**
     * 支付时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "支付时间")
    private Date payTime;

    /**
     * 提交支付审核时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "提交支付审核时间")
    private Date paySubmitTime;

    /**
     * 是否开启开票
     */
    private Integer isInvoice;

    /**
     * 是否开启开票
     */
    @Excel(name = "是否开启开票")
    private String isInvoiceStr;

    /**
     * 是否开票
     */
    @Excel(name = "是否开票")
    private String isNnInvoice;

    /**
     * 提交审批时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "提交审核时间")
    private Date submitTime;

    /**
     * 合同编号
     */
    @Excel(name = "合同编号")
    private String cusContractCode;

    /**
     * 物流单号
     */
    @Excel(name = "物流单号")
    private String expressNo;

    /**
     * 收货人地址
     */
    @Excel(name = "收货地址")
    private String receiverAddress;

    /**
     * 收货人姓名
     */
    @Excel(name = "收货人姓名")
    private String receiverName;

    /**
     * 收货人手机号
     */
    @Excel(name = "收货人手机号")
    private String receiverPhone;

    /**
     * 财务审批人
     */
    @Excel(name = "财审审批人")
    private String payCheckUserName;

    /**
     * 财审审批时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "财审审批时间")
    private Date payCheckTime;

    /**
     * 财审驳回原因
     */
    @Excel(name = "财审驳回原因")
    private String payCheckRefuse;

    /**
     * 财审驳回原因说明
     */
    @Excel(name = "财审驳回原因说明")
    private String payCheckRefuseReason;

    /**
     * 创建人
     */
    @Excel(name = "创建人")
    private String createUserName;

    /**
     * 创建时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "创建时间")
    private Date createTime;

    /**
     * 发货仓库名
     */
    @Excel(name = "发货仓库")
    private String mdmShipWarehouseName;

    /**
     * 出库通知状态
     */
    @Excel(name = "出库通知状态")
    private String outStoreNoticeStatus;

    /**
     * 是否历史订单
     */
    @Excel(name = "是否历史订单")
    private String isHistoryOrder;

    /**
     * 是否修改订单单价
     */
    @Excel(name = "是否修改订单单价")
    private String isAmendUnitPrice;

    /**
     * 订单日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @Excel(name = "订单日期")
    private Date orderInfoDate;

    /**
     * 是否品牌方支持的订单
     */
    @Excel(name = "是否品牌方支持")
    private String isBrandSupport;

    /**
     * 所属供应商名称
     */
    @Excel(name = "所属供应商")
    private String mdmSupplierName;

    /**
     * 备注
     */
    @Excel(name = "订单备注")
    private String remark;

    /**
     * 客户备注
     */
    @Excel(name = "客户备注")
    private String customerRemark;

    /**
     * 发货备注
     */
    @Excel(name = "发货备注")
    private String shippingRemark;
}
