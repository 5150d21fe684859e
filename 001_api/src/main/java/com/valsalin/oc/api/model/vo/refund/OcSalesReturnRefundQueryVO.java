/*
 * Carries refund and after-sales return data as a plain bean with no logic and no shared state, so
 * no call order is needed. Lombok's @Data generates the accessors and object methods, and Jackson
 * turns it into JSON. Single-value fields sit beside list-shaped and min/max-shaped ones. Several
 * money amounts appear both as a BigDecimal and as a separate String field.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OcSalesReturnRefundQueryVO {

    private Long id;

    private Long srrId;

    private Long orderInfoId;

    private String oaId;

    private String type;

    private String orderType;

    private Long salesReturnId;

    private String salesReturnCode;

    private Integer salesReturnStatus;

    private String tradeOrderNo;

    private String orderCustomerName;

    private String orderCustomerCode;

    private Integer refundType;

    private Integer salesReturnRefundCheckStatus;

    /**
     * Held apart from returnMoneyMax; nothing here requires the minimum to be at most the maximum,
     * and either may be null.
     */
    private BigDecimal returnMoneyMin;

    private BigDecimal returnMoneyMax;

    private Integer payType;

    private String salesmanName;

    private Long orgSalesmanId;

    private Integer deptId;

    private String deptName;

    private Integer belongCompanyId;

    private String belongCompanyName;

    private Integer salesReturnRefundStatus;

    private Integer reasonType;

    private String reasonTypeName;

    private String explanation;

    private Integer currencyType;

    private String confirmationPerson;

    private Date confirmationTime;

    private String exchangeOrderNo;

    /**
     * 是否需要换货 0：否 1：是
     */
    private String isExchangeGoods;

    /**
     * A list beside the single isExchangeGoods string; the two fields are independent and nothing
     * here keeps them in step.
     */
    private List<String> isExchangeGoodsList;

    private String isReplenishGoods;

    private String afterSalesOrderInfoNo;

    private Long afterSalesOrderInfoId;

    private String createUserName;

    private Date createTime;

    private String updateUserName;

    private Date updateTime;

    private String skuName;

    private String skuCode;

    private String psBarCode;

    private String customerOrderCode;

    private Long psStoreId;

    private String psStoreName;

    private String isTheHeadlessThing;

    /**
     * ToStringSerializer on a String writes the same text Jackson would write anyway, so the JSON
     * output is unchanged.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private String returnMoneyStr;

    /**
     * 售后申请单的申请金额
     */
    private String applyRefundMoneyStr;

    /**
     * 售后单所属批次号
     */
    private String salesReturnBatchNo;

    /**
     * 申请退款金额
     */
    private BigDecimal applyRefundMoney;

    /**
     * This amount and its String twin below are set separately; setting one does not update the
     * other.
     */
    private BigDecimal applyRefundCarriage;

    private String applyRefundCarriageStr;

    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;

    private String logisticsMoneyStr;

    /**
     * 货品成本
     */
    private BigDecimal returnGoodsMoney;

    /**
     * The annotated returnMoney below is emitted through BigDecimal.toString() as a quoted JSON
     * string, so 12.50 becomes "12.50" and 1E+3 keeps its exponent form.
     */
    private String returnGoodsMoneyStr;

    /**
     * 应退总金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal returnMoney;

    /**
     * 订单来源 1:手工订单 2:sop订单 3:erp订单 4 定时mq推送
     */
    private Integer orderSource;

    /**
     * 实际售后单
     */
    private String actualSingle;

    /**
     * 实际售后单Id
     */
    private Long actualSingleId;

    /**
     * 实际售后单类型 1:换货单,2:补货单,3:维修单,4:退货单或者仅退款
     */
    private String actualSingleType;

    /**
     * 退款申请来源 1:内部客服 2:门店店员
     */
    private Integer source;

    /**
     * 退款异常类型 00:无异常, 01:退款异常 02:金额异常 03:顾客原因
     */
    private Integer refundException;

    /**
     * 退款异常类型，可能是多个
     */
    private List<Integer> refundExceptionList;

    /**
     * 退款异常原因
     */
    private String refundExceptionReason;

    /**
     * 销售公司ID
     */
    private Long saleCompanyId;

    /**
     * 销售公司名称
     */
    private String saleCompanyName;

    /**
     * Set independently of saleCompanyName; neither field is derived from the other in this class.
     */
    private String saleCompanyNameStr;

    /**
     * 供货公司ID
     */
    private Long supplyCompanyId;

    /**
     * 供货公司名称
     */
    private String supplyCompanyName;

    /**
     * Like saleCompanyNameStr, this field is separate from supplyCompanyName, and nothing here
     * keeps the two in step.
     */
    private String supplyCompanyNameStr;
}
