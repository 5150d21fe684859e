package com.valsalin.oc.api.model.vo.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * PC订单详情-显示对象
 */
@Data
public class OrderInfoForPcVO {


    /**  基本属性 **/
    private Long orderInfoId;
    private String tradeOrderNo;//交易单号
    private String batchNo;//批次号
    @JSONField( format="yyyy-MM-dd HH:mm:ss")
    private Date orderInfoDate;
    @JSONField( format="yyyy-MM-dd HH:mm:ss")
    private Date createTime;
    private String isSkinShipping;
    private String isSkinShippingDesc;
    /**  导航属性 **/
    private Integer status;//订单状态
    private String  statusDesc;//新订单状态
    private Integer payCheckStatus;//付款状态
    private String payCheckStatusDesc;//新-付款状态描述
    private Integer checkStatus;//审核状态
    private String checkStatusDesc;//新-审核状态描述

    /**  特殊业务 **/
    private String customerOrderCode;//渠道单号(线下开单)
    private String  remark;//离职分公司组装备注;(平台-备注)
    private String  customerRemark;// 商品备注(线上订单)
    private String  submitFailedReason;//转单失败原因/驳回原因
    private String  payCheckRefuse;//付款驳回
    private String  payCheckRefuseDesc;//新-付款驳回描述

    /**  金额相关 **/
    private BigDecimal logisticsMoney;//物流费用
    private BigDecimal commodityMoney;//商品原总价
    /**
     * Jackson writes these BigDecimal amounts as JSON strings, so the client gets the exact
     * decimal text, not a floating-point number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowCommodityMoney;//创建时计算的商品原总价-sku_num*line_price
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowDiscountMoney;//商品原总价-折扣金额 sku_num*(line_price-trade_price)
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal orderTotalMoney;// 应收总金额: 商品原总价 + 物流费用
    private BigDecimal receivableMoney;// 应收总金额：商品原总价+增值服务 (同上)
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowReceivableMoney;// 创建时计算的订单应收总金额：商品总价+增值服务+物流费用-折扣金额(商品原总价 - 折扣金额 + 物流费用)

    /**  其他 **/
    private String isSf;//是否顺丰
    private Integer settleType;//支付方式：0普通现金 1多支付 2到付 3混合支付,4定金单
    /**
     * This is a primitive long, so it is never null and reads 0 when unset. Clients cannot tell
     * "no countdown" apart from "zero left".
     */
    private long countDownMs;//付款倒计时时间差

    private Integer isAllowAfterSales;//是否允许售后
    private Integer afterSalesStatus;//最后售后状态，空-未申请 -1：已申请退款 0：售后申请被拒  1：售后申请 2：已退款 3:已创建退换货-待委托商提交寄回物流 4：委托商已提交寄回物流-待上级审核 5：上级审核通过，待委托商提交寄回物流 6:委托商已填写寄回物流-待仓库收货 7：仓库已收货-待售后完成 8：售后完成(仅换货使用)
    private Long ocRefundOrderInfoId;//关联售后退款单id
    private String isNnInvoice;//客户发起回款申请

    private String rejectReason;//审核失败原因
    private String orderCheckRemark;//平台-运营审核备注

    @JSONField( format="yyyy-MM-dd HH:mm:ss")
    private Date oaCheckTime;//付款时间

    @JSONField( format="yyyy-MM-dd HH:mm:ss")
    private Date cancelTime;//取消时间
    private Long cancelUserId;//取消人员ID
    private String cancelUserName;//取消人员名称

    @JSONField( format="yyyy-MM-dd HH:mm:ss")
    private Date invalidTime;//作废时间
    private Long invalidUserId;
    private String invalidUserName;//作废人员名字  invalidUserId

    private BigDecimal creditDiscountMoney;//诚信专属折扣金额
    private BigDecimal integralDiscountMoney;//积分抵扣

    /**  其他--新增 **/
    private Boolean isShowApplyInvoiceButton;//true-显示申请开票按钮 ，使用页面组件（客户发起回款申请 + 坚果云工单 + 客户权限）
    /**  分单信息 **/
    private Integer isSplitOrder;//是否有拆单
    private Integer splitOrderNum;// 拆单个数

    /**  新增字段  **/
    private Boolean isSupportOnlinePay;//是否支持在NC支付
    private List<OrderInfoCapitalVO> pcShowCapitalVOList;//PC展示流水记录--所有
    /**
     * This is a subset of pcShowCapitalVOList, limited to the first (main) order. Automatic
     * refunds read this list, so a partial refund changes which records it holds.
     */
    private List<OrderInfoCapitalVO> pcShowCashCapitalVOList;//PC展示流水记录--主订单(第一单)的资金流水（用来计算自动退款使用，如果自动退款部分退，该引用流水会改变）
}
