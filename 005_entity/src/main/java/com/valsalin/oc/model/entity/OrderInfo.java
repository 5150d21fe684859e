/*
 * Maps one order row of the oc_order_info table as a MyBatis-Plus entity built on BaseDo. It
 * carries customer, salesman, status, money, warehouse, logistics, sender, audit, push and
 * integration fields. Accessors come partly from the explicit methods below and partly from
 * Lombok's @Getter and @Setter, which generate only the getters and setters not already written
 * out. Fields marked @TableField(exist = false) travel in memory but map to no column. Of these,
 * the changed sale and supply company values are read by saleCompanyIsChanged and
 * supplyCompanyIsChanged, and setNewCompany copies them over the current company fields, so a
 * caller fills them in first. toString, equals and hashCode read the fields declared here through
 * their getters and leave BaseDo state out.
 */
package com.valsalin.oc.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.EnDecryptField;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单信息表
 */
@Getter
@Setter
@TableName("oc_order_info")
public class OrderInfo extends BaseDo implements Serializable {

    /**
     * 订单号
     */
    private String tradeOrderNo;

    /**
     * 电子面单
     */
    private String platOrderNo;

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 流水号
     */
    private String batchNoSerial;

    /**
     * 客户
     */
    private Long cusCustomerId;

    /**
     * 客户code
     */
    private String cusCustomerCode;

    /**
     * 客户组织
     */
    private Long cusCustomerDeptId;

    /**
     * 客户第三方编码
     */
    private String cusCustomerThirdCode;

    /**
     * 客户名称
     */
    private String cusCustomerName;

    /**
     * 客户类型  ,CusCustomerType客户类型,ONE:"终端门店", TWO:"批发商", THREE:"分销商",FOUR:"公司直营团购"
     */
    private Integer cusCustomerType;

    /**
     * 客户手机
     */
    @EnDecryptField
    private String cusMobile;

    /**
     * 渠道组织
     */
    private Long mdmDeptId;

    /**
     * 渠道组织名称
     */
    private String mdmDeptName;

    /**
     * 客户合同id
     */
    private Long cusContractId;

    /**
     * 客户合同code
     */
    private String cusContractCode;

    /**
     * 业务员
     */
    private Long orgSalesmanId;

    /**
     * 业务员编码
     */
    private String orgSalesmanCode;

    /**
     * 业务员第三方编码
     */
    private String orgSalesmanThirdCode;

    /**
     * 业务员部门第三方编码
     */
    private String orgSalesmanDeptThirdCode;

    /**
     * 业务员姓名
     */
    private String orgSalesmanName;

    /**
     * 状态 Order_Status订单状态，INIT:"订单待确认",WARIT_CHECK:"订单待审核",WAIT_PAY:"订单待付款",WAIT_DELIVER:"订单待发货",WAIT_RECEIVE:"订单待收货", FINISH:"订单已完成",INVALID:"已作废",RETURN_WAIT_CHECK:"退货待审核",RETURN_INVALID:"退货已作废",RETURN_CHECK_FAIL:"退货审核拒绝",REFUND_WAIT_CHECK:"退款待审核",REFUND_INVALID:"退款已作废",REFUND_CHECK_FAIL:"退款审核拒绝"
     */
    private Integer status;

    /**
     * 审核状态 Check_Status订单审核状态，PEND_SUBMITTED："待提交"，PEND_CHECKED："待审核"，CHECK_PASSED:"审核通过",CHECK_REJECT:"审核驳回", CHECK_INTERCEPT:"审核拦截",CHECK_CLOSE:"审核关闭",
     */
    private Integer checkStatus;

    /**
     * 审核拒绝原因
     */
    private String rejectReason;

    /**
     * 订单来源  OrderInfo_Source订单来源单据  ONE :"菜单-手动添加-零售管理-零售订单" TWO:"手动添加-销售管理-销售订单",THREE:"手动添加-零售管理-一件代发",FIVE:"接口-金蝶订单",SIX:"接口-定时任务 分销采购成功生成订单",R_SEVEN "管理后台-全量提货",R_EIGHT "小程序-提货单"
     */
    private Integer orderSource;

    /**
     * 订单类型   OrderInfo_Type订单类型， ONE:"分销采购单",TWO:"分销采购退货单",THREE:"零售订单",FOUR:"一件代发",FIVE:"一件代发退货单",SIX:"补货订单",SEVEN:"销售订单"
     */
    private Integer orderType;

    /**
     * 结算方式 settle_Type结算方式：ONE:"现金",TWO::"刷卡",:THREE"提货券", FOUR:"转账", FIVE:"赠送",SIX:"积分",SEVEN:"微信",EIGHT, "支付宝",NINE,"银联",
     */
    private Integer settleType;

    /**
     * 币种 1人民币
     */
    private Integer currencyType;

    /**
     * 所属公司编号
     */
    private Long mdmBelongCompanyId;

    /**
     * 所属公司
     */
    private String mdmBelongCompany;

    /**
     * 备注(前台)
     */
    private String remark;

    /**
     * 客户网名
     */
    private String nick;

    /**
     * 发货仓库
     */
    private Long mdmShipWarehouseId;

    /**
     * 发货仓库名称
     */
    private String mdmShipWarehouseName;

    /**
     * sku数量
     */
    private Integer skuCount;

    /**
     * 赠品SKU数量
     */
    private Integer giftSkuCount;

    /**
     * 是否需要发票   1是，2否
     */
    private Integer isInvoice;

    /**
     * 完成时间
     */
    private Date finishTime;

    /**
     * 订单金额
     */
    private BigDecimal payMoney;

    /**
     * 物流费用
     */
    private BigDecimal logisticsMoney;

    /**
     * 商品金额
     */
    private BigDecimal commodityMoney;

    /**
     * 礼品商品总金额（用于拆分两段赠品的订单）
     */
    private BigDecimal giftCommodityMoney;

    /**
     * 订单总金额
     */
    private BigDecimal orderTotalMoney;

    /**
     * 应贷总金额
     */
    private BigDecimal receivableMoney;

    /**
     * 订单审核备注
     */
    private String orderCheckRemark;

    /**
     * 财务审核备注
     */
    private String financeCheckRemark;

    /**
     * 推送状态  状态(1.推送成功，2.推送失败3.已发货  4.已签收 5.已取消 6.已完成 7.推送失败退款完成) OcOnlineOrderPushStatus
     */
    private Integer pushStatus;

    /**
     * 推送返回描述
     */
    private String pushRemark;

    /**
     * 统一订单类型  【1：匹配定单，2：未知定单；】
     */
    private String pushType;

    /**
     * 是否赠品单，不是赠品单:0 表示赠品单
     */
    private Integer isSpecialGift;

    /**
     * OA 单号
     */
    private String oaId;

    /**
     * 付款审核状态 InvoiceStatus发票状态，PAY_SUCC:"付款通过", PAY_FAIL:"付款驳回", PAY_CLOSE:"付款关闭"
     */
    private Integer payCheckStatus;

    /**
     * 付款审核拒绝原因
     */
    private String payCheckRefuseReason;

    /**
     * 付款审核时间
     */
    private Date payCheckTime;

    /**
     * 付款过期时间
     */
    private Date payValidTime;

    /**
     * 付款审核人ID
     */
    private Long payCheckUserId;

    /**
     * 付款审核人姓名
     */
    private String payCheckUserName;

    /**
     * 付款方式  [1在线支付2账期支付3货到付款]
     */
    private Integer payType;

    /**
     * 付款时间
     */
    @TableField(fill = FieldFill.INSERT)
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date payTime;

    /**
     * 发货时间
     */
    private Date shipTime;

    /**
     * 推送次数
     */
    private Integer pushNum;

    /**
     * 推送码
     */
    private String pushResCode;

    /**
     * 订单是否还有售后
     */
    private Integer afterSalesStatus;

    /**
     * 物流公司Id
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 物流公司名称
     */
    private String mdmLogisticsCompanyName;

    /**
     * 占库状态  U 占库  / D 不占库 /R 释放
     */
    private String isOccupyStore;

    /**
     * 发货仓库Id
     */
    private Long sgWarehouseId;

    /**
     * 发货仓库编码
     */
    private String sgWarehouseCode;

    /**
     * 发货仓库名称
     */
    private String sgWarehouseName;

    /**
     * 发货仓库描述
     */
    private String sgWarehouseDescription;

    /**
     * 出库通知单 推送状态 成功/ 失败 PushStatus状态(1.待推送 2.推送成功，3.推送失败)
     */
    private String outStoreNoticeStatus;

    /**
     * 出库通知单 发送次数
     */
    private Integer outStoreNoticeTimes;

    /**
     * 业务员归属部门id
     */
    private Long orgSalesmanCauseDeptId;

    /**
     * 业务员归属部门第三方编码
     */
    private String orgSalesmanCauseDeptThirdCode;

    /**
     * 业务员归属部门名称
     */
    private String orgSalesmanCauseDeptName;

    /**
     * 物流公司编码
     */
    private String mdmLogisticsCompanyThirdCode;

    /**
     * 渠道经理归属组织id
     */
    private Long orgSalesmanDeptId;

    /**
     * 渠道经理归属组织
     */
    private String orgSalesmanDeptName;

    /**
     * 正价订单金融是否归档  0 否  1 是   2 归档失败:带失败原因
     */
    private String isArSave;

    /**
     * 正价订单金融是否核销
     * 0 否  1 是   2 归档失败:带失败原因
     */
    private String isArVerification;

    /**
     * 正价归档推送金融失败次数
     */
    private Integer arSaveTimes;

    /**
     * 正价核销推送金融失败次数
     */
    private Integer arVerificationTimes;

    /**
     * 配送门店id
     */
    private Long psStoreId;

    /**
     * 配送门店名称
     */
    private String psStoreName;

    /**
     * 配送门店code
     */
    private String psStoreCode;

    /**
     * 是否允许使用正式赠品占比10%以内 1 是  0否
     */
    private String isOpenFormalGift;

    /**
     * 是否历史导入订单  1 是 0  否
     */
    private String isHistoryOrder;

    /**
     * 非正价订单金融是否归档
     * 0 否  1 是   2 归档失败:带失败原因
     */
    private String isArRegister;

    /**
     * 推送金融是否归档失败次数
     */
    private Integer arRegisterTimes;

    /**
     * 客户附言
     */
    private String customerRemark;

    /**
     * 订单日期
     */
    private Date orderInfoDate;

    /**
     * 订单审核时系统自动修改过零售价、成交价  1 是  0 否
     */
    private String isAmendUnitPrice;

    /**
     * 表示分销平台订单号
     */
    private String customerOrderCode;

    /**
     * 付款审核拒绝原因：1：支付信息不匹配，2：信息不全，3：问询无果，4：其他
     */
    private String payCheckRefuse;

    /**
     * 是否特殊赠品 10 = 非特殊 20 特价活动 30 特殊赠品
     */
    private String isSpecialGiftReason;

    /**
     * 是否特殊赠品 说明
     */
    private String isSpecialGiftReasonExplain;

    /**
     * 物流费用说明
     */
    private String shippingRemark;

    /**
     * 来源订单id    拦截生成的新订单会存在该字段
     */
    private Long sourceOrderId;

    /**
     * 来源订单编码    拦截生成的新订单会存在该字段
     */
    private String sourceOrderNo;

    /**
     * 换货订单id，表示该订单是给哪个售后申请单id发的换货品
     */
    private Long afterSalesOrderId;

    /**
     * 换货订单编码，表示该订单是给哪个售后申请单编码发的换货品
     */
    private String afterSalesOrderNo;

    /**
     * 来源平台Id
     */
    private Long sourcePlatformId;

    /**
     * 来源平台订单号
     */
    private String sourcePlatformNo;

    /**
     * 来源平台名称
     */
    private String sourcePlatformName;

    /**
     * sender 姓名
     */
    private String senderName;

    /**
     * sender 手机号
     */
    @EnDecryptField
    private String senderMobile;

    /**
     * sender 手机Hash值
     */
    private String senderHashMobile;

    /**
     * sender 手机注销号码
     */
    private String senderTomiMobile;

    /**
     * sender 电话
     */
    @EnDecryptField
    private String senderPhone;

    /**
     * sender 电话Hash值
     */
    private String senderHashPhone;

    /**
     * sender 电话注销号码
     */
    private String senderTomiPhone;

    /**
     * sender province 省 id
     */
    private Long senderRegionProvinceId;

    /**
     * sender province 省
     */
    private String senderRegionProvinceName;

    /**
     * sender city 市ID
     */
    private Long senderRegionCityId;

    /**
     * sender city 市
     */
    private String senderRegionCityName;

    /**
     * sender area 区ID
     */
    private Long senderRegionAreaId;

    /**
     * sender area 区
     */
    private String senderRegionAreaName;

    /**
     * sender 地址
     */
    @EnDecryptField
    private String senderAddress;

    /**
     * sender zip
     */
    private String senderZip;

    /**
     * 订单出库审核时间
     */
    private Date outAuditTime;

    /**
     * 样品类目(服装,皮具,).+
     * ApparelProductCategory+"."
     * + LeatherProductCategory
     */
    private String sampleCategory;

    /**
     * 品牌是否有寄样  1 是 0 否
     */
    private String isBrandSupport;

    /**
     * 供应商
     */
    private Long mdmSupplierId;

    /**
     * 供应商编码
     */
    private String mdmSupplierCode;

    /**
     * 供应商名称
     */
    private String mdmSupplierName;

    /**
     * 运输方式
     * ShippingMethod
     */
    private String shippingMethod;

    /**
     * 是否为皮具样品  1是 0否
     */
    private String isSkinShipping;

    /**
     * oa提交时间
     */
    private Date oaSubmitTime;

    /**
     * oa审核成功时间
     */
    private Date oaCheckTime;

    /**
     * 付款信息提交时间
     */
    private Date paySubmitTime;

    /**
     * 是否已OMS出库  1是2否
     */
    private String isOmsOutbound;

    /**
     * 是否已OMS订单取消  1是2否
     */
    private String isOmsCancelDelivery;

    /**
     * 营销策划人员Id
     */
    private Long marketingPersonnelId;

    /**
     * 营销策划人员编码
     */
    private String marketingPersonnelCode;

    /**
     * 营销策划人员名称
     */
    private String marketingPersonnelName;

    /**
     * 营销品牌Id
     */
    private Long marketingBrandId;

    /**
     * 营销品牌编码
     */
    private String marketingBrandCode;

    /**
     * 营销品牌名称
     */
    private String marketingBrandName;

    /**
     * 是否指定仓库 10 未指仓， 20 指仓
     */
    private String isAppointWarehouse;

    /**
     * 整单成本价
     */
    private BigDecimal wholeCost;

    /**
     * 原整单成本价（用于对比变化）
     */
    private BigDecimal beforeWholeCost;

    /**
     * 原商品总吊牌价（用于对比变化）
     */
    private BigDecimal beforeModifyGoodsTotalMoney;

    /**
     * 整单毛利
     */
    private BigDecimal wholeGross;

    /**
     * 原毛利（用于对比变化）
     */
    private BigDecimal beforeModifyGross;

    /**
     * 整单毛利率
     */
    private BigDecimal wholeGrossMargin;

    /**
     * 原毛利率（用于对比变化）
     */
    private BigDecimal beforeModifyGrossMargin;

    /**
     * 预计发货时间、交货时间
     */
    @TableField(fill = FieldFill.INSERT)
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date expectDeliveryDate;

    /**
     * 归属部门id
     */
    private Long oaDeptId;

    /**
     * 归属部门第三方id
     */
    private String oaDeptCode;

    /**
     * 归属部门名称
     */
    private String oaDeptName;

    /**
     * 归属钉钉部门id
     */
    private Long oaDingdingDeptId;

    /**
     * 自动作废次数
     */
    private Integer autoInvalidTimes;

    /**
     *  1 已发待签到 消息
     */
    private String isSendSignInMsg;

    /**
     *  1 已发待签到 逾期消息
     */
    private String isSendExpireMsg;

    /**
     * 提交OA次数
     */
    private Integer submitOaTimes;

    /**
     * 是否保存物流费用
     */
    private String isSaveLogisticsExpense;

    /**
     * 是否保存物流资金占用费用0否1是
     */
    private String isSaveCapitalExpense;

    /**
     * 客户类型 1内部员工 2实际客户
     */
    private String cusCustomerCategory;

    /**
     * 订单提交日期
     */
    private Date submitTime;

    /**
     * 提交订单地址
     */
    private String shareUrl;

    /**
     * 是否已发无取号消息     1 是
     */
    private String isSendNoTrackMsg;

    /**
     * 是否开发票
     */
    private String isNnInvoice;

    /**
     * 归属客户是否内部 根据客户档案获取 选项是【客户信息-是否内部】
     */
    private String isInternalStaff;

    /**
     * 提交人名称
     */
    private String submitUserName;

    /**
     * 拦截原因
     */
    private String cancelReason;

    /**
     * 订单拦截提交的原因
     */
    private String cancelSubmitReason;

    /**
     * 订单审核时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date confirmTime;

    /**
     * 订单审核人ID
     */
    private Long confirmUserId;

    /**
     * 订单审核人姓名
     */
    private String confirmUserName;

    /**
     * 取消时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date cancelTime;

    /**
     * 取消人ID
     */
    private Long cancelUserId;

    /**
     * 取消人姓名
     */
    private String cancelUserName;

    /**
     * 作废时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date invalidTime;

    /**
     * 作废人ID
     */
    private Long invalidUserId;

    /**
     * 作废人姓名
     */
    private String invalidUserName;

    /**
     * 订单拒绝时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date checkRejectTime;

    /**
     * 订单拒绝人ID
     */
    private Long checkRejectUserId;

    /**
     * 订单拒绝人姓名
     */
    private String checkRejectUserName;

    /**
     * 订单付款拒绝时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date payCheckRejectTime;

    /**
     * 订单付款拒绝人ID
     */
    private Long payCheckRejectUserId;

    /**
     * 订单付款拒绝人姓名
     */
    private String payCheckRejectUserName;

    /**
     * 是自动还是手动    1 是
     */
    private Integer isAutoComplete;

    /**
     * 提交证书时间
     */
    private Date submitCertificateTime;

    /**
     * 新证书的编码
     */
    private String cusCertificationCode;

    /**
     * 客户角色   CustomerRole 10:卡客 ,20: 美导 ,30:佐爱里 ,40:推手
     */
    private String customerRole;

    /**
     * 下单方式   20 微信小程序, 30 拍码下单
     */
    private Integer customerOrderMethod;

    /**
     * 一件代发运营组编码
     */
    private String oaOperationCode;

    /**
     * 实际表单  0：否，1：是
     */
    private String actualSingle;

    /**
     * 实际表单分销订单ID
     */
    private Long actualSingleId;

    /**
     * ActualSingleType 实际表单类型
     */
    private String actualSingleType;

    /**
     * 客户平台店铺id
     */
    private Long mdmPlatformShopId;

    /**
     * 客户平台店铺名称
     */
    private String mdmPlatformShopName;

    /**
     * 客户平台店铺编码
     */
    private String mdmPlatformShopCode;

    /**
     * 退货单id （查询）  根据退货单id另起页面查看关联的订单
     */
    @TableField(exist = false)
    private Long refundOrderInfoId;

    /**
     * 退货单状态 （查询）  根据退货单状态另起页面查看关联的订单
     */
    @TableField(exist = false)
    private Integer refundOrderStatus;

    /**
     * 是否是拆分过的订单订单
     */
    private Integer isSplitOrder;

    /**
     * 拆分的订单总个数
     */
    private Integer splitOrderNum;

    /**
     * 销售公司ID
     */
    private Long saleCompanyId;

    /**
     * 销售公司
     */
    private String saleCompanyName;

    /**
     * 寄售公司ID
     */
    private Long supplyCompanyId;

    /**
     * 寄售公司
     */
    private String supplyCompanyName;

    /**
     * 已加急仓库临时派发  1是  2否
     */
    private Integer isTemporaryDelivery;

    /**
     * 是否加急仓库付款推送并催款消息推送   0 默认  1 已发
     */
    private Integer isSendPayRemind;

    /**
     * 变更的销售公司ID
     */
    @TableField(exist = false)
    private Long changedSaleCompanyId;

    /**
     * 变更的销售公司
     */
    @TableField(exist = false)
    private String changedSaleCompanyName;

    /**
     * 变更的寄售公司ID
     */
    @TableField(exist = false)
    private Long changedSupplyCompanyId;

    /**
     * 变更的寄售公司
     */
    @TableField(exist = false)
    private String changedSupplyCompanyName;

    /**
     * 物流公司关联公司类型id
     */
    private Long mdmLogisticsCompanyTypeId;

    /**
     * 物流公司关联公司类型code
     */
    private String mdmLogisticsCompanyTypeCode;

    /**
     * 物流公司关联公司类型名
     */
    private String mdmLogisticsCompanyTypeName;

    /**
     * 物流费用第三方平台id
     */
    private Long mdmLogisticsPlatformId;

    /**
     * 物流费用第三方平台名称
     */
    private String mdmLogisticsPlatformName;

    /**
     * 是否支持线上支付
     */
    @TableField(exist = false)
    private Boolean isSupportOnlinePay;

    /**
     *     是否是追加单      1 是   0 否
     */
    private Integer isAdditionalOrder;

    /**
     *     追加单原单ID
     */
    private Long additionalOrderId;

    /**
     *     追加单原单CODE
     */
    private String additionalOrderCode;

    /**
     *     是否是追加的
     */
    private Integer isAdditional;

    /**
     *     追加的轮次
     */
    private Integer additionalRound;

    /**
     *     追加的轮次失效时间
     */
    private Date additionalRoundInvalidTime;

    /**
     *     当前追加轮次生成的追加单编码
     */
    private String currentAdditionalRoundOrderCode;

    /**
     *     是否生成积分
     */
    private Integer isGeneratesIntegral;

    /**
     *     积分是否已入账
     */
    private Integer isIntegralRecorded;

    /**
     *     预计生成积分
     */
    private Integer predictIntegral;

    /**
     *     预计生成积分时间
     */
    private Date predictGeneratesIntegralTime;

    /**
     *     是否达到订货起订量标识
     */
    private Integer isMoq;

    /**
     *     是否按支付比例分摊   0 不分摊  1 分摊
     */
    private Integer isPayApportion;
    /**
     * 交货日期
     */
    private String deliveryExpiryDate;

    /**
     * 属性
     */
    private String property;

    /**
     * 是否允许部分发货 0： 否 1：是
     */
    private String isPartDelivery;

    /**
     * 部分发货是否已经释放预占库存 0：否 1：是
     */
    private String partDeliveryIsRelease;

    /**
     * 部分发货释放库存次数
     */
    private Integer partDeliveryReleaseTimes;

    /**
     * 客户订单SAP编码（对账用，用于和客户对单）
     */
    private String sapOrderCode;

    /**
     * Reports a pending sale-company switch. It is true only when changedSaleCompanyId is set and
     * holds a different value from saleCompanyId. Worked cases: changed 7 with current 7 gives
     * false; changed 7 with current 9 gives true; changed 7 with current null gives true, because
     * equals(null) is false; a null changed id gives false whatever the current id is. Names are
     * never compared, so a new name under the same id is not seen as a change.
     */
    public boolean saleCompanyIsChanged() {
        // The null test runs first so equals is never invoked on a null changedSaleCompanyId; the
        // argument side may be null. Long.equals compares numeric values, so two distinct Long
        // objects both holding 1000 match here, where == could report them different outside the
        // cached range of -128 to 127.
        return changedSaleCompanyId != null && !changedSaleCompanyId.equals(saleCompanyId);
    }

    /**
     * Same rule as saleCompanyIsChanged, applied to the consignment pair: true only when
     * changedSupplyCompanyId is non-null and differs in value from supplyCompanyId. The two checks
     * are independent, so one company can switch while the other stays put.
     */
    public boolean supplyCompanyIsChanged() {
        // Example: changedSupplyCompanyId 12 with supplyCompanyId null yields true, so a first
        // assignment of a supply company also counts as a change. Setting changedSupplyCompanyId
        // back to null cancels the pending switch.
        return changedSupplyCompanyId != null && !changedSupplyCompanyId.equals(supplyCompanyId);
    }

    /**
     * Applies the pending company values held in the non-persisted changed fields to the mapped
     * saleCompany and supplyCompany fields. The changed fields are left in place. After a copy the
     * ids match, so both checks then return false and a second call changes nothing. The method
     * reads the changed fields at call time, so they must be filled before it is called for the
     * switch to take effect.
     */
    public void setNewCompany() {
        // The id and the name move together, and only when the id differs. A corrected name under
        // an unchanged id is therefore not applied by this method; a caller must use
        // setSaleCompanyName for that.
        if (this.saleCompanyIsChanged()) {
            // Assigns the Long reference directly. Long is immutable, so sharing the reference
            // with changedSaleCompanyId cannot let later changes leak between the two fields.
            this.saleCompanyId =  this.changedSaleCompanyId;
            // The name is taken as given, so a null changedSaleCompanyName clears the current name
            // even though the id switch succeeds.
            this.saleCompanyName =  this.changedSaleCompanyName;
        }

        // Evaluated after the sale pair, but the two blocks touch disjoint fields, so their order
        // has no effect on the outcome. Example: sale ids equal and supply ids differing copies
        // only the supply id and name.
        if (this.supplyCompanyIsChanged()) {
            this.supplyCompanyId =  this.changedSupplyCompanyId;
            // As with the sale name, a null pending supply name overwrites the current one when
            // the ids differ.
            this.supplyCompanyName =  this.changedSupplyCompanyName;
        }
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    /**
     * Returns the raw String. Wherever equals compares this value, the match is exact and
     * case-sensitive, so differing case or stray spaces make two otherwise identical orders
     * unequal.
     */
    public String getPlatOrderNo() {
        return platOrderNo;
    }

    /**
     * batchNo and batchNoSerial are stored separately, and nothing in this class joins, splits or
     * checks them against each other. A caller needing both reads each getter.
     */
    public String getBatchNo() {
        return batchNo;
    }

    /**
     * No format is enforced for the serial value. Any string, including an empty one, is returned
     * unchanged.
     */
    public String getBatchNoSerial() {
        return batchNoSerial;
    }

    /**
     * Returns the boxed Long, or null when unset. Unboxing to long without a null check throws
     * NullPointerException. This value is the first one compared in equals and the first folded
     * into hashCode.
     */
    public Long getCusCustomerId() {
        return cusCustomerId;
    }

    /**
     * The customer code and the customer id are independent fields. Nothing here keeps them
     * pointing at the same customer, so setting one does not refresh the other.
     */
    public String getCusCustomerCode() {
        return cusCustomerCode;
    }

    /**
     * Boxed Long. A null result means no organisation was recorded, which callers must tell apart
     * from any real id.
     */
    public Long getCusCustomerDeptId() {
        return cusCustomerDeptId;
    }

    /**
     * Returned as stored, with no lookup or conversion. An empty string and null are distinct
     * results.
     */
    public String getCusCustomerThirdCode() {
        return cusCustomerThirdCode;
    }

    /**
     * The name is a copy kept on the order. Nothing here refreshes it from the customer id, so it
     * can drift from the customer record after a rename.
     */
    public String getCusCustomerName() {
        return cusCustomerName;
    }

    /**
     * Returns the raw Integer code, with no mapping to the customer types listed on the field and
     * no range check. An unknown code passes through unchanged. Compare it with equals, or unbox
     * after a null check, because == on Integer only matches reliably within the cached range of
     * -128 to 127.
     */
    public Integer getCusCustomerType() {
        return cusCustomerType;
    }

    public String getCusMobile() {
        return cusMobile;
    }

    /**
     * Boxed Long, null when unset. mdmDeptId and mdmDeptName are stored separately and not kept in
     * step here.
     */
    public Long getMdmDeptId() {
        return mdmDeptId;
    }

    public String getMdmDeptName() {
        return mdmDeptName;
    }

    /**
     * The contract id and contract code are independent fields. Nothing checks that they describe
     * the same contract.
     */
    public Long getCusContractId() {
        return cusContractId;
    }

    public String getCusContractCode() {
        return cusContractCode;
    }

    /**
     * Boxed Long salesman id. Like the other id and code pairs, it is not reconciled with
     * orgSalesmanCode or orgSalesmanName inside this class.
     */
    public Long getOrgSalesmanId() {
        return orgSalesmanId;
    }

    public String getOrgSalesmanCode() {
        return orgSalesmanCode;
    }

    public String getOrgSalesmanThirdCode() {
        return orgSalesmanThirdCode;
    }

    public String getOrgSalesmanDeptThirdCode() {
        return orgSalesmanDeptThirdCode;
    }

    /**
     * Returns the stored display name. It is not derived from orgSalesmanId here.
     */
    public String getOrgSalesmanName() {
        return orgSalesmanName;
    }

    /**
     * Returns the boxed order status code. Equality against a status constant should use equals,
     * or unbox after a null check. An unset status returns null rather than a default code.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Independent of status. Nothing here keeps the audit code consistent with the order status
     * code, so a caller changing one must decide on the other itself.
     */
    public Integer getCheckStatus() {
        return checkStatus;
    }

    /**
     * Free text. It is not cleared when checkStatus changes, so a stale reason can remain after a
     * later approval.
     */
    public String getRejectReason() {
        return rejectReason;
    }

    /**
     * Raw Integer source code. No validation against the listed sources is done here.
     */
    public Integer getOrderSource() {
        return orderSource;
    }

    /**
     * Raw Integer type code. Decisions that depend on the order kind must map this value
     * themselves; this class offers no helper for it.
     */
    public Integer getOrderType() {
        return orderType;
    }

    /**
     * Raw Integer settlement code, null when unset. It is not linked to payType, which is a
     * separate field with its own codes.
     */
    public Integer getSettleType() {
        return settleType;
    }

    /**
     * Returned as stored. No default currency is applied when the field is null.
     */
    public Integer getCurrencyType() {
        return currencyType;
    }

    /**
     * The company id and the company name are separate fields and are not reconciled here.
     */
    public Long getMdmBelongCompanyId() {
        return mdmBelongCompanyId;
    }

    public String getMdmBelongCompany() {
        return mdmBelongCompany;
    }

    public String getRemark() {
        return remark;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Boxed Long warehouse id. It is a separate field from sgWarehouseId, and this class does not
     * keep the two warehouse references in step.
     */
    public Long getMdmShipWarehouseId() {
        return mdmShipWarehouseId;
    }

    public String getMdmShipWarehouseName() {
        return mdmShipWarehouseName;
    }

    /**
     * Returns the stored count. It is not computed from order lines here, so it shows whatever was
     * last set or loaded.
     */
    public Integer getSkuCount() {
        return skuCount;
    }

    /**
     * Separate from skuCount. Nothing here checks that the gift count fits within the total count.
     */
    public Integer getGiftSkuCount() {
        return giftSkuCount;
    }

    /**
     * Integer flag rather than boolean. A null result means unset, which differs from both coded
     * answers.
     */
    public Integer getIsInvoice() {
        return isInvoice;
    }

    /**
     * Returns the mutable Date reference itself. A caller that modifies it changes this object's
     * state as well.
     */
    public Date getFinishTime() {
        return finishTime;
    }

    /**
     * Returns the BigDecimal as stored. Scale is kept, and equals treats 10.0 and 10.00 as
     * different values.
     */
    public BigDecimal getPayMoney() {
        return payMoney;
    }

    /**
     * No arithmetic link between logisticsMoney, commodityMoney, payMoney and orderTotalMoney is
     * enforced here. Any total must be computed and set by the caller.
     */
    public BigDecimal getLogisticsMoney() {
        return logisticsMoney;
    }

    public BigDecimal getCommodityMoney() {
        return commodityMoney;
    }

    /**
     * Kept apart from commodityMoney. Nothing here adds or subtracts the gift amount from other
     * totals.
     */
    public BigDecimal getGiftCommodityMoney() {
        return giftCommodityMoney;
    }

    /**
     * Returned as stored. A null total is possible and must be guarded before any BigDecimal
     * arithmetic.
     */
    public BigDecimal getOrderTotalMoney() {
        return orderTotalMoney;
    }

    /**
     * Independent of payMoney and orderTotalMoney. No receivable balance is derived inside this
     * class.
     */
    public BigDecimal getReceivableMoney() {
        return receivableMoney;
    }

    public String getOrderCheckRemark() {
        return orderCheckRemark;
    }

    public String getFinanceCheckRemark() {
        return financeCheckRemark;
    }

    /**
     * Raw Integer push code. The field lists several outcomes, but nothing here restricts
     * transitions between them.
     */
    public Integer getPushStatus() {
        return pushStatus;
    }

    public String getPushRemark() {
        return pushRemark;
    }

    /**
     * Stored as a String although its codes are numeric. Compare it with the string "1", not the
     * number 1, since String.equals never matches an Integer.
     */
    public String getPushType() {
        return pushType;
    }

    /**
     * Integer flag, null when unset. It is separate from isSpecialGiftReason, which is a String
     * holding its own codes.
     */
    public Integer getIsSpecialGift() {
        return isSpecialGift;
    }

    public String getOaId() {
        return oaId;
    }

    /**
     * Raw Integer payment-review code. It is independent of checkStatus, so order review and
     * payment review progress separately.
     */
    public Integer getPayCheckStatus() {
        return payCheckStatus;
    }

    public String getPayCheckRefuseReason() {
        return payCheckRefuseReason;
    }

    /**
     * Returns the mutable Date reference without copying it.
     */
    public Date getPayCheckTime() {
        return payCheckTime;
    }

    /**
     * Returns the stored expiry reference. Nothing here compares it with the current time, so a
     * caller decides whether payment has expired.
     */
    public Date getPayValidTime() {
        return payValidTime;
    }

    public Long getPayCheckUserId() {
        return payCheckUserId;
    }

    public String getPayCheckUserName() {
        return payCheckUserName;
    }

    /**
     * Raw Integer payment method code. It is not linked to settleType inside this class.
     */
    public Integer getPayType() {
        return payType;
    }

    /**
     * The field is marked for MyBatis-Plus insert fill and carries a fastjson date pattern of
     * four-digit year, month, day and 24-hour time. The getter itself just returns the Date
     * reference and applies neither.
     */
    public Date getPayTime() {
        return payTime;
    }

    public Date getShipTime() {
        return shipTime;
    }

    /**
     * Boxed counter, null when never set. A null count is not zero, so an increment needs a null
     * guard.
     */
    public Integer getPushNum() {
        return pushNum;
    }

    public String getPushResCode() {
        return pushResCode;
    }

    /**
     * Integer flag returned as stored, with no interpretation here.
     */
    public Integer getAfterSalesStatus() {
        return afterSalesStatus;
    }

    public Long getMdmLogisticsCompanyId() {
        return mdmLogisticsCompanyId;
    }

    public String getMdmLogisticsCompanyName() {
        return mdmLogisticsCompanyName;
    }

    /**
     * One-letter String codes. Comparison is case-sensitive, so a lowercase letter does not match
     * the uppercase codes listed on the field.
     */
    public String getIsOccupyStore() {
        return isOccupyStore;
    }

    /**
     * The sg warehouse id, code, name and description form a group of separate fields. None is
     * filled from another here.
     */
    public Long getSgWarehouseId() {
        return sgWarehouseId;
    }

    public String getSgWarehouseCode() {
        return sgWarehouseCode;
    }

    public String getSgWarehouseName() {
        return sgWarehouseName;
    }

    public String getSgWarehouseDescription() {
        return sgWarehouseDescription;
    }

    /**
     * A String holding numeric codes, so compare it against "2" rather than 2. It is independent
     * of outStoreNoticeTimes.
     */
    public String getOutStoreNoticeStatus() {
        return outStoreNoticeStatus;
    }

    /**
     * Boxed counter. A caller recording another send must read it, treat null as needed, add one
     * and write it back.
     */
    public Integer getOutStoreNoticeTimes() {
        return outStoreNoticeTimes;
    }

    /**
     * Separate from orgSalesmanDeptId. This class does not relate the two department references.
     */
    public Long getOrgSalesmanCauseDeptId() {
        return orgSalesmanCauseDeptId;
    }

    public String getOrgSalesmanCauseDeptThirdCode() {
        return orgSalesmanCauseDeptThirdCode;
    }

    public String getOrgSalesmanCauseDeptName() {
        return orgSalesmanCauseDeptName;
    }

    public String getMdmLogisticsCompanyThirdCode() {
        return mdmLogisticsCompanyThirdCode;
    }

    /**
     * The channel-manager department id and name are stored separately, with no lookup between
     * them.
     */
    public Long getOrgSalesmanDeptId() {
        return orgSalesmanDeptId;
    }

    public String getOrgSalesmanDeptName() {
        return orgSalesmanDeptName;
    }

    /**
     * String flag whose codes are digits. Compare it with "1" rather than 1.
     */
    public String getIsArSave() {
        return isArSave;
    }

    /**
     * Same string coding as isArSave, but kept in its own field with its own failure counter.
     */
    public String getIsArVerification() {
        return isArVerification;
    }

    /**
     * Failure counter returned as stored. It is not reset here when the save flag changes.
     */
    public Integer getArSaveTimes() {
        return arSaveTimes;
    }

    public Integer getArVerificationTimes() {
        return arVerificationTimes;
    }

    /**
     * psStoreId, psStoreName and psStoreCode are stored separately and not kept in step by this
     * class.
     */
    public Long getPsStoreId() {
        return psStoreId;
    }

    public String getPsStoreName() {
        return psStoreName;
    }

    public String getPsStoreCode() {
        return psStoreCode;
    }

    /**
     * String flag "1" or "0". Nothing here enforces the gift share rule named on the field; this
     * getter only reports the flag.
     */
    public String getIsOpenFormalGift() {
        return isOpenFormalGift;
    }

    /**
     * String flag. A null result is distinct from "0".
     */
    public String getIsHistoryOrder() {
        return isHistoryOrder;
    }

    /**
     * Separate from isArSave, with its own counter arRegisterTimes.
     */
    public String getIsArRegister() {
        return isArRegister;
    }

    public Integer getArRegisterTimes() {
        return arRegisterTimes;
    }

    public String getCustomerRemark() {
        return customerRemark;
    }

    /**
     * Returns the mutable Date reference. It is a separate field from submitTime and finishTime.
     */
    public Date getOrderInfoDate() {
        return orderInfoDate;
    }

    /**
     * String flag set by other code. This class never sets it itself.
     */
    public String getIsAmendUnitPrice() {
        return isAmendUnitPrice;
    }

    public String getCustomerOrderCode() {
        return customerOrderCode;
    }

    /**
     * Coded String, separate from the free-text payCheckRefuseReason. Both may be set
     * independently.
     */
    public String getPayCheckRefuse() {
        return payCheckRefuse;
    }

    /**
     * Two-digit String codes. Compare them as strings, so "10" does not equal the Integer 10.
     */
    public String getIsSpecialGiftReason() {
        return isSpecialGiftReason;
    }

    public String getIsSpecialGiftReasonExplain() {
        return isSpecialGiftReasonExplain;
    }

    public String getShippingRemark() {
        return shippingRemark;
    }

    /**
     * Set only on orders produced from another order, per the field note. Null for ordinary
     * orders.
     */
    public Long getSourceOrderId() {
        return sourceOrderId;
    }

    public String getSourceOrderNo() {
        return sourceOrderNo;
    }

    /**
     * Separate from sourceOrderId. An order may carry either link, both or neither.
     */
    public Long getAfterSalesOrderId() {
        return afterSalesOrderId;
    }

    public String getAfterSalesOrderNo() {
        return afterSalesOrderNo;
    }

    /**
     * Platform id and platform order number are separate fields, not reconciled here.
     */
    public Long getSourcePlatformId() {
        return sourcePlatformId;
    }

    public String getSourcePlatformNo() {
        return sourcePlatformNo;
    }

    public String getSourcePlatformName() {
        return sourcePlatformName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public String getSenderHashMobile() {
        return senderHashMobile;
    }

    public String getSenderTomiMobile() {
        return senderTomiMobile;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public String getSenderHashPhone() {
        return senderHashPhone;
    }

    public String getSenderTomiPhone() {
        return senderTomiPhone;
    }

    /**
     * Province, city and area are each kept as an id plus a name. Nothing here keeps an id in step
     * with its name.
     */
    public Long getSenderRegionProvinceId() {
        return senderRegionProvinceId;
    }

    public String getSenderRegionProvinceName() {
        return senderRegionProvinceName;
    }

    public Long getSenderRegionCityId() {
        return senderRegionCityId;
    }

    public String getSenderRegionCityName() {
        return senderRegionCityName;
    }

    public Long getSenderRegionAreaId() {
        return senderRegionAreaId;
    }

    public String getSenderRegionAreaName() {
        return senderRegionAreaName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getSenderZip() {
        return senderZip;
    }

    public Date getOutAuditTime() {
        return outAuditTime;
    }

    /**
     * A String built by joining category values with dots, per the field note. Nothing here parses
     * or validates that format.
     */
    public String getSampleCategory() {
        return sampleCategory;
    }

    public String getIsBrandSupport() {
        return isBrandSupport;
    }

    /**
     * Supplier id, code and name are stored separately with no lookup between them.
     */
    public Long getMdmSupplierId() {
        return mdmSupplierId;
    }

    public String getMdmSupplierCode() {
        return mdmSupplierCode;
    }

    public String getMdmSupplierName() {
        return mdmSupplierName;
    }

    /**
     * Stored as a String code. No mapping to a shipping method type happens in this class.
     */
    public String getShippingMethod() {
        return shippingMethod;
    }

    public String getIsSkinShipping() {
        return isSkinShipping;
    }

    /**
     * Returns the mutable Date reference. It is separate from oaCheckTime, so the submit and
     * approval times are tracked independently.
     */
    public Date getOaSubmitTime() {
        return oaSubmitTime;
    }

    public Date getOaCheckTime() {
        return oaCheckTime;
    }

    public Date getPaySubmitTime() {
        return paySubmitTime;
    }

    /**
     * String flag using "1" and "2", unlike the "1" and "0" flags elsewhere in this class, so
     * callers must not assume a shared coding.
     */
    public String getIsOmsOutbound() {
        return isOmsOutbound;
    }

    public String getIsOmsCancelDelivery() {
        return isOmsCancelDelivery;
    }

    public Long getMarketingPersonnelId() {
        return marketingPersonnelId;
    }

    public String getMarketingPersonnelCode() {
        return marketingPersonnelCode;
    }

    public String getMarketingPersonnelName() {
        return marketingPersonnelName;
    }

    /**
     * Brand id, code and name are independent fields.
     */
    public Long getMarketingBrandId() {
        return marketingBrandId;
    }

    public String getMarketingBrandCode() {
        return marketingBrandCode;
    }

    public String getMarketingBrandName() {
        return marketingBrandName;
    }

    /**
     * Two-digit String codes. A null result means the flag was never set.
     */
    public String getIsAppointWarehouse() {
        return isAppointWarehouse;
    }

    /**
     * Current cost. It is not copied into beforeWholeCost here, so a caller wanting a comparison
     * must save the old value before overwriting this one.
     */
    public BigDecimal getWholeCost() {
        return wholeCost;
    }

    /**
     * Holds the earlier cost for comparison. Nothing in this class computes a difference between
     * it and wholeCost.
     */
    public BigDecimal getBeforeWholeCost() {
        return beforeWholeCost;
    }

    public BigDecimal getBeforeModifyGoodsTotalMoney() {
        return beforeModifyGoodsTotalMoney;
    }

    /**
     * Gross profit is stored, not computed from cost and money fields here.
     */
    public BigDecimal getWholeGross() {
        return wholeGross;
    }

    public BigDecimal getBeforeModifyGross() {
        return beforeModifyGross;
    }

    /**
     * Margin is stored as given. No division or rounding happens in this class.
     */
    public BigDecimal getWholeGrossMargin() {
        return wholeGrossMargin;
    }

    public BigDecimal getBeforeModifyGrossMargin() {
        return beforeModifyGrossMargin;
    }

    /**
     * Marked for MyBatis-Plus insert fill and for the fastjson date pattern. The getter returns
     * the Date reference untouched.
     */
    public Date getExpectDeliveryDate() {
        return expectDeliveryDate;
    }

    public Long getOaDeptId() {
        return oaDeptId;
    }

    public void setMdmLogisticsCompanyThirdCode(final String mdmLogisticsCompanyThirdCode) {
        this.mdmLogisticsCompanyThirdCode = mdmLogisticsCompanyThirdCode;
    }

    public void setOrgSalesmanDeptId(final Long orgSalesmanDeptId) {
        this.orgSalesmanDeptId = orgSalesmanDeptId;
    }

    public void setOrgSalesmanDeptName(final String orgSalesmanDeptName) {
        this.orgSalesmanDeptName = orgSalesmanDeptName;
    }

    /**
     * Stores the flag as given. arSaveTimes is not touched, so a caller recording a failure also
     * updates that counter.
     */
    public void setIsArSave(final String isArSave) {
        this.isArSave = isArSave;
    }

    public void setIsArVerification(final String isArVerification) {
        this.isArVerification = isArVerification;
    }

    /**
     * Replaces the count outright. No increment helper exists, so recording a new failure means
     * reading, adding one and writing back, guarding against null.
     */
    public void setArSaveTimes(final Integer arSaveTimes) {
        this.arSaveTimes = arSaveTimes;
    }

    public void setArVerificationTimes(final Integer arVerificationTimes) {
        this.arVerificationTimes = arVerificationTimes;
    }

    public void setPsStoreId(final Long psStoreId) {
        this.psStoreId = psStoreId;
    }

    public void setPsStoreName(final String psStoreName) {
        this.psStoreName = psStoreName;
    }

    public void setPsStoreCode(final String psStoreCode) {
        this.psStoreCode = psStoreCode;
    }

    /**
     * Stores the String flag. Any value is accepted, not only "1" or "0".
     */
    public void setIsOpenFormalGift(final String isOpenFormalGift) {
        this.isOpenFormalGift = isOpenFormalGift;
    }

    public void setIsHistoryOrder(final String isHistoryOrder) {
        this.isHistoryOrder = isHistoryOrder;
    }

    public void setIsArRegister(final String isArRegister) {
        this.isArRegister = isArRegister;
    }

    public void setArRegisterTimes(final Integer arRegisterTimes) {
        this.arRegisterTimes = arRegisterTimes;
    }

    /**
     * No length or content check. An empty string and null are both stored as given.
     */
    public void setCustomerRemark(final String customerRemark) {
        this.customerRemark = customerRemark;
    }

    /**
     * Stores the caller's Date reference without copying it, so later changes the caller makes to
     * that Date show through this object.
     */
    public void setOrderInfoDate(final Date orderInfoDate) {
        this.orderInfoDate = orderInfoDate;
    }

    /**
     * Only records the flag. Setting it does not change any price on the order.
     */
    public void setIsAmendUnitPrice(final String isAmendUnitPrice) {
        this.isAmendUnitPrice = isAmendUnitPrice;
    }

    public void setCustomerOrderCode(final String customerOrderCode) {
        this.customerOrderCode = customerOrderCode;
    }

    public void setPayCheckRefuse(final String payCheckRefuse) {
        this.payCheckRefuse = payCheckRefuse;
    }

    /**
     * Stores the code as given. isSpecialGift is a separate Integer field and is not updated here.
     */
    public void setIsSpecialGiftReason(final String isSpecialGiftReason) {
        this.isSpecialGiftReason = isSpecialGiftReason;
    }

    public void setIsSpecialGiftReasonExplain(final String isSpecialGiftReasonExplain) {
        this.isSpecialGiftReasonExplain = isSpecialGiftReasonExplain;
    }

    public void setShippingRemark(final String shippingRemark) {
        this.shippingRemark = shippingRemark;
    }

    /**
     * Id and number are set separately. Nothing here keeps sourceOrderId and sourceOrderNo
     * describing the same order.
     */
    public void setSourceOrderId(final Long sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public void setSourceOrderNo(final String sourceOrderNo) {
        this.sourceOrderNo = sourceOrderNo;
    }

    /**
     * Independent of setAfterSalesOrderNo. Both must be set to keep the pair consistent.
     */
    public void setAfterSalesOrderId(final Long afterSalesOrderId) {
        this.afterSalesOrderId = afterSalesOrderId;
    }

    public void setAfterSalesOrderNo(final String afterSalesOrderNo) {
        this.afterSalesOrderNo = afterSalesOrderNo;
    }

    public void setSourcePlatformId(final Long sourcePlatformId) {
        this.sourcePlatformId = sourcePlatformId;
    }

    public void setSourcePlatformNo(final String sourcePlatformNo) {
        this.sourcePlatformNo = sourcePlatformNo;
    }

    public void setSourcePlatformName(final String sourcePlatformName) {
        this.sourcePlatformName = sourcePlatformName;
    }

    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    /**
     * Stores the given value directly. senderHashMobile is not updated here, so a new mobile keeps
     * the old hash until setSenderHashMobile is called.
     */
    public void setSenderMobile(final String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public void setSenderHashMobile(final String senderHashMobile) {
        this.senderHashMobile = senderHashMobile;
    }

    public void setSenderTomiMobile(final String senderTomiMobile) {
        this.senderTomiMobile = senderTomiMobile;
    }

    /**
     * As with the mobile, senderHashPhone is left unchanged when the phone is replaced.
     */
    public void setSenderPhone(final String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public void setSenderHashPhone(final String senderHashPhone) {
        this.senderHashPhone = senderHashPhone;
    }

    public void setSenderTomiPhone(final String senderTomiPhone) {
        this.senderTomiPhone = senderTomiPhone;
    }

    /**
     * Sets only the province id. The province name must be set through its own setter.
     */
    public void setSenderRegionProvinceId(final Long senderRegionProvinceId) {
        this.senderRegionProvinceId = senderRegionProvinceId;
    }

    public void setSenderRegionProvinceName(final String senderRegionProvinceName) {
        this.senderRegionProvinceName = senderRegionProvinceName;
    }

    public void setSenderRegionCityId(final Long senderRegionCityId) {
        this.senderRegionCityId = senderRegionCityId;
    }

    public void setSenderRegionCityName(final String senderRegionCityName) {
        this.senderRegionCityName = senderRegionCityName;
    }

    public void setSenderRegionAreaId(final Long senderRegionAreaId) {
        this.senderRegionAreaId = senderRegionAreaId;
    }

    public void setSenderRegionAreaName(final String senderRegionAreaName) {
        this.senderRegionAreaName = senderRegionAreaName;
    }

    public void setSenderAddress(final String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public void setSenderZip(final String senderZip) {
        this.senderZip = senderZip;
    }

    public void setOutAuditTime(final Date outAuditTime) {
        this.outAuditTime = outAuditTime;
    }

    public void setSampleCategory(final String sampleCategory) {
        this.sampleCategory = sampleCategory;
    }

    public void setIsBrandSupport(final String isBrandSupport) {
        this.isBrandSupport = isBrandSupport;
    }

    /**
     * Supplier id only. Code and name are not looked up or cleared.
     */
    public void setMdmSupplierId(final Long mdmSupplierId) {
        this.mdmSupplierId = mdmSupplierId;
    }

    public void setMdmSupplierCode(final String mdmSupplierCode) {
        this.mdmSupplierCode = mdmSupplierCode;
    }

    public void setMdmSupplierName(final String mdmSupplierName) {
        this.mdmSupplierName = mdmSupplierName;
    }

    public void setShippingMethod(final String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setIsSkinShipping(final String isSkinShipping) {
        this.isSkinShipping = isSkinShipping;
    }

    /**
     * Stores the Date reference without copying it, like the other Date setters here.
     */
    public void setOaSubmitTime(final Date oaSubmitTime) {
        this.oaSubmitTime = oaSubmitTime;
    }

    public void setOaCheckTime(final Date oaCheckTime) {
        this.oaCheckTime = oaCheckTime;
    }

    public void setPaySubmitTime(final Date paySubmitTime) {
        this.paySubmitTime = paySubmitTime;
    }

    /**
     * Any String is accepted. The field's "1" or "2" coding is not enforced.
     */
    public void setIsOmsOutbound(final String isOmsOutbound) {
        this.isOmsOutbound = isOmsOutbound;
    }

    public void setIsOmsCancelDelivery(final String isOmsCancelDelivery) {
        this.isOmsCancelDelivery = isOmsCancelDelivery;
    }

    public void setMarketingPersonnelId(final Long marketingPersonnelId) {
        this.marketingPersonnelId = marketingPersonnelId;
    }

    public void setMarketingPersonnelCode(final String marketingPersonnelCode) {
        this.marketingPersonnelCode = marketingPersonnelCode;
    }

    public void setMarketingPersonnelName(final String marketingPersonnelName) {
        this.marketingPersonnelName = marketingPersonnelName;
    }

    public void setMarketingBrandId(final Long marketingBrandId) {
        this.marketingBrandId = marketingBrandId;
    }

    public void setMarketingBrandCode(final String marketingBrandCode) {
        this.marketingBrandCode = marketingBrandCode;
    }

    public void setMarketingBrandName(final String marketingBrandName) {
        this.marketingBrandName = marketingBrandName;
    }

    public void setIsAppointWarehouse(final String isAppointWarehouse) {
        this.isAppointWarehouse = isAppointWarehouse;
    }

    /**
     * Overwrites the current cost without saving it into beforeWholeCost. The caller sets the
     * before value first if a change comparison is wanted.
     */
    public void setWholeCost(final BigDecimal wholeCost) {
        this.wholeCost = wholeCost;
    }

    /**
     * Holds the earlier cost. This setter does not read or touch wholeCost.
     */
    public void setBeforeWholeCost(final BigDecimal beforeWholeCost) {
        this.beforeWholeCost = beforeWholeCost;
    }

    public void setBeforeModifyGoodsTotalMoney(final BigDecimal beforeModifyGoodsTotalMoney) {
        this.beforeModifyGoodsTotalMoney = beforeModifyGoodsTotalMoney;
    }

    /**
     * Stores the profit as given. It is not recalculated from cost or money fields.
     */
    public void setWholeGross(final BigDecimal wholeGross) {
        this.wholeGross = wholeGross;
    }

    public void setBeforeModifyGross(final BigDecimal beforeModifyGross) {
        this.beforeModifyGross = beforeModifyGross;
    }

    /**
     * Stores the margin as given. The scale of the BigDecimal passed in is kept and later affects
     * equals and hashCode.
     */
    public void setWholeGrossMargin(final BigDecimal wholeGrossMargin) {
        this.wholeGrossMargin = wholeGrossMargin;
    }

    public void setBeforeModifyGrossMargin(final BigDecimal beforeModifyGrossMargin) {
        this.beforeModifyGrossMargin = beforeModifyGrossMargin;
    }

    /**
     * A value set here is present on the object before insert. Whether the insert fill replaces it
     * depends on the fill handler in use.
     */
    public void setExpectDeliveryDate(final Date expectDeliveryDate) {
        this.expectDeliveryDate = expectDeliveryDate;
    }

    public void setOaDeptId(final Long oaDeptId) {
        this.oaDeptId = oaDeptId;
    }

    public void setOaDeptCode(final String oaDeptCode) {
        this.oaDeptCode = oaDeptCode;
    }

    public void setOaDeptName(final String oaDeptName) {
        this.oaDeptName = oaDeptName;
    }

    public void setOaDingdingDeptId(final Long oaDingdingDeptId) {
        this.oaDingdingDeptId = oaDingdingDeptId;
    }

    /**
     * Replaces the counter outright. No increment or limit check happens here.
     */
    public void setAutoInvalidTimes(final Integer autoInvalidTimes) {
        this.autoInvalidTimes = autoInvalidTimes;
    }

    public void setIsSendSignInMsg(final String isSendSignInMsg) {
        this.isSendSignInMsg = isSendSignInMsg;
    }

    public void setIsSendExpireMsg(final String isSendExpireMsg) {
        this.isSendExpireMsg = isSendExpireMsg;
    }

    /**
     * Same pattern as the other counters: the caller reads, increments and writes back.
     */
    public void setSubmitOaTimes(final Integer submitOaTimes) {
        this.submitOaTimes = submitOaTimes;
    }

    public void setIsSaveLogisticsExpense(final String isSaveLogisticsExpense) {
        this.isSaveLogisticsExpense = isSaveLogisticsExpense;
    }

    public void setIsSaveCapitalExpense(final String isSaveCapitalExpense) {
        this.isSaveCapitalExpense = isSaveCapitalExpense;
    }

    public void setCusCustomerCategory(final String cusCustomerCategory) {
        this.cusCustomerCategory = cusCustomerCategory;
    }

    /**
     * Stores the Date reference. submitTime, oaSubmitTime and paySubmitTime are independent
     * fields.
     */
    public void setSubmitTime(final Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setShareUrl(final String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setIsSendNoTrackMsg(final String isSendNoTrackMsg) {
        this.isSendNoTrackMsg = isSendNoTrackMsg;
    }

    public void setIsNnInvoice(final String isNnInvoice) {
        this.isNnInvoice = isNnInvoice;
    }

    public void setIsInternalStaff(final String isInternalStaff) {
        this.isInternalStaff = isInternalStaff;
    }

    public void setSubmitUserName(final String submitUserName) {
        this.submitUserName = submitUserName;
    }

    public void setCancelReason(final String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelSubmitReason(final String cancelSubmitReason) {
        this.cancelSubmitReason = cancelSubmitReason;
    }

    /**
     * The field carries a fastjson date pattern, which shapes JSON output only. The setter stores
     * the Date as given.
     */
    public void setConfirmTime(final Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setConfirmUserId(final Long confirmUserId) {
        this.confirmUserId = confirmUserId;
    }

    public void setConfirmUserName(final String confirmUserName) {
        this.confirmUserName = confirmUserName;
    }

    /**
     * Cancel time, cancel user id and cancel user name are set separately. Nothing fills the
     * others when one is set.
     */
    public void setCancelTime(final Date cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCancelUserId(final Long cancelUserId) {
        this.cancelUserId = cancelUserId;
    }

    public void setCancelUserName(final String cancelUserName) {
        this.cancelUserName = cancelUserName;
    }

    /**
     * Stores the Date reference. status is not switched to an invalid code here; that is a
     * separate field.
     */
    public void setInvalidTime(final Date invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setInvalidUserId(final Long invalidUserId) {
        this.invalidUserId = invalidUserId;
    }

    public void setInvalidUserName(final String invalidUserName) {
        this.invalidUserName = invalidUserName;
    }

    /**
     * Only the time is set. checkRejectUserId and checkRejectUserName keep their previous values
     * unless set too.
     */
    public void setCheckRejectTime(final Date checkRejectTime) {
        this.checkRejectTime = checkRejectTime;
    }

    public void setCheckRejectUserId(final Long checkRejectUserId) {
        this.checkRejectUserId = checkRejectUserId;
    }

    public void setCheckRejectUserName(final String checkRejectUserName) {
        this.checkRejectUserName = checkRejectUserName;
    }

    /**
     * Separate from checkRejectTime, so order rejection and payment rejection are recorded
     * independently.
     */
    public void setPayCheckRejectTime(final Date payCheckRejectTime) {
        this.payCheckRejectTime = payCheckRejectTime;
    }

    public void setPayCheckRejectUserId(final Long payCheckRejectUserId) {
        this.payCheckRejectUserId = payCheckRejectUserId;
    }

    public void setPayCheckRejectUserName(final String payCheckRejectUserName) {
        this.payCheckRejectUserName = payCheckRejectUserName;
    }

    /**
     * Integer flag stored as given. No completion logic runs here.
     */
    public void setIsAutoComplete(final Integer isAutoComplete) {
        this.isAutoComplete = isAutoComplete;
    }

    public void setSubmitCertificateTime(final Date submitCertificateTime) {
        this.submitCertificateTime = submitCertificateTime;
    }

    public void setCusCertificationCode(final String cusCertificationCode) {
        this.cusCertificationCode = cusCertificationCode;
    }

    public void setCustomerRole(final String customerRole) {
        this.customerRole = customerRole;
    }

    public void setCustomerOrderMethod(final Integer customerOrderMethod) {
        this.customerOrderMethod = customerOrderMethod;
    }

    public void setOaOperationCode(final String oaOperationCode) {
        this.oaOperationCode = oaOperationCode;
    }

    /**
     * String flag whose codes are "0" and "1". It is not linked to actualSingleId automatically.
     */
    public void setActualSingle(final String actualSingle) {
        this.actualSingle = actualSingle;
    }

    public void setActualSingleId(final Long actualSingleId) {
        this.actualSingleId = actualSingleId;
    }

    public void setActualSingleType(final String actualSingleType) {
        this.actualSingleType = actualSingleType;
    }

    public void setMdmPlatformShopId(final Long mdmPlatformShopId) {
        this.mdmPlatformShopId = mdmPlatformShopId;
    }

    public void setMdmPlatformShopName(final String mdmPlatformShopName) {
        this.mdmPlatformShopName = mdmPlatformShopName;
    }

    public void setMdmPlatformShopCode(final String mdmPlatformShopCode) {
        this.mdmPlatformShopCode = mdmPlatformShopCode;
    }

    /**
     * Non-persisted query field. Setting it does not write any column, but the value does take
     * part in equals, hashCode and toString.
     */
    public void setRefundOrderInfoId(final Long refundOrderInfoId) {
        this.refundOrderInfoId = refundOrderInfoId;
    }

    /**
     * Also non-persisted and also part of equals and hashCode. A filled query field makes the
     * object compare unequal to an otherwise identical copy loaded from the table.
     */
    public void setRefundOrderStatus(final Integer refundOrderStatus) {
        this.refundOrderStatus = refundOrderStatus;
    }

    /**
     * Integer flag. splitOrderNum is not updated to match.
     */
    public void setIsSplitOrder(final Integer isSplitOrder) {
        this.isSplitOrder = isSplitOrder;
    }

    public void setSplitOrderNum(final Integer splitOrderNum) {
        this.splitOrderNum = splitOrderNum;
    }

    /**
     * Changing the current id also changes what saleCompanyIsChanged reports. With
     * changedSaleCompanyId 7, setting this to 7 makes the check false, and setNewCompany then
     * copies nothing, including the pending name.
     */
    public void setSaleCompanyId(final Long saleCompanyId) {
        this.saleCompanyId = saleCompanyId;
    }

    /**
     * Sets only the current name. It does not affect the change check, which looks at ids alone.
     */
    public void setSaleCompanyName(final String saleCompanyName) {
        this.saleCompanyName = saleCompanyName;
    }

    /**
     * Same interplay as setSaleCompanyId: a value equal to changedSupplyCompanyId cancels the
     * pending supply switch as far as supplyCompanyIsChanged is concerned.
     */
    public void setSupplyCompanyId(Long supplyCompanyId) {
        this.supplyCompanyId = supplyCompanyId;
    }

    public void setSupplyCompanyName(String supplyCompanyName) {
        this.supplyCompanyName = supplyCompanyName;
    }

    /**
     * Integer flag whose codes are 1 and 2. No validation is applied.
     */
    public void setIsTemporaryDelivery(Integer isTemporaryDelivery) {
        this.isTemporaryDelivery = isTemporaryDelivery;
    }

    public void setIsSendPayRemind(Integer isSendPayRemind) {
        this.isSendPayRemind = isSendPayRemind;
    }

    /**
     * Non-persisted. It sets up a pending sale-company switch read by saleCompanyIsChanged and
     * setNewCompany. Passing null cancels the switch, since the check then returns false.
     */
    public void setChangedSaleCompanyId(Long changedSaleCompanyId) {
        this.changedSaleCompanyId = changedSaleCompanyId;
    }

    /**
     * Only the id decides whether a switch happens. This name is copied along with the id and is
     * ignored when the ids already match.
     */
    public void setChangedSaleCompanyName(String changedSaleCompanyName) {
        this.changedSaleCompanyName = changedSaleCompanyName;
    }

    /**
     * Non-persisted pending supply company id, read by supplyCompanyIsChanged and setNewCompany.
     */
    public void setChangedSupplyCompanyId(Long changedSupplyCompanyId) {
        this.changedSupplyCompanyId = changedSupplyCompanyId;
    }

    /**
     * Copied together with the pending supply id. A null name here clears supplyCompanyName when
     * the switch is applied.
     */
    public void setChangedSupplyCompanyName(String changedSupplyCompanyName) {
        this.changedSupplyCompanyName = changedSupplyCompanyName;
    }

    /**
     * The logistics company type id, code and name are independent setters. None fills the others.
     */
    public void setMdmLogisticsCompanyTypeId(Long mdmLogisticsCompanyTypeId) {
        this.mdmLogisticsCompanyTypeId = mdmLogisticsCompanyTypeId;
    }

    public void setMdmLogisticsCompanyTypeCode(String mdmLogisticsCompanyTypeCode) {
        this.mdmLogisticsCompanyTypeCode = mdmLogisticsCompanyTypeCode;
    }

    public void setMdmLogisticsCompanyTypeName(String mdmLogisticsCompanyTypeName) {
        this.mdmLogisticsCompanyTypeName = mdmLogisticsCompanyTypeName;
    }

    public void setMdmLogisticsPlatformId(Long mdmLogisticsPlatformId) {
        this.mdmLogisticsPlatformId = mdmLogisticsPlatformId;
    }

    public void setMdmLogisticsPlatformName(String mdmLogisticsPlatformName) {
        this.mdmLogisticsPlatformName = mdmLogisticsPlatformName;
    }

    /**
     * Non-persisted Boolean. null, FALSE and TRUE are three distinct states in equals and
     * hashCode.
     */
    public void setIsSupportOnlinePay(Boolean isSupportOnlinePay) {
        this.isSupportOnlinePay = isSupportOnlinePay;
    }

    /**
     * Integer flag "1" or "0". additionalOrderId and additionalOrderCode are not cleared or filled
     * here.
     */
    public void setIsAdditionalOrder(Integer isAdditionalOrder) {
        this.isAdditionalOrder = isAdditionalOrder;
    }

    public void setAdditionalOrderId(Long additionalOrderId) {
        this.additionalOrderId = additionalOrderId;
    }

    public void setAdditionalOrderCode(String additionalOrderCode) {
        this.additionalOrderCode = additionalOrderCode;
    }

    public void setIsAdditional(Integer isAdditional) {
        this.isAdditional = isAdditional;
    }

    /**
     * Stores the round number. No check ties it to additionalRoundInvalidTime or
     * currentAdditionalRoundOrderCode.
     */
    public void setAdditionalRound(Integer additionalRound) {
        this.additionalRound = additionalRound;
    }

    public void setAdditionalRoundInvalidTime(Date additionalRoundInvalidTime) {
        this.additionalRoundInvalidTime = additionalRoundInvalidTime;
    }

    public void setCurrentAdditionalRoundOrderCode(String currentAdditionalRoundOrderCode) {
        this.currentAdditionalRoundOrderCode = currentAdditionalRoundOrderCode;
    }

    /**
     * Integer flag. It is independent of isIntegralRecorded and predictIntegral.
     */
    public void setIsGeneratesIntegral(Integer isGeneratesIntegral) {
        this.isGeneratesIntegral = isGeneratesIntegral;
    }

    public void setIsIntegralRecorded(Integer isIntegralRecorded) {
        this.isIntegralRecorded = isIntegralRecorded;
    }

    /**
     * Stores the expected points as given. Nothing is computed from money fields here.
     */
    public void setPredictIntegral(Integer predictIntegral) {
        this.predictIntegral = predictIntegral;
    }

    /**
     * Stores the Date reference. Nothing compares it with the current time in this class.
     */
    public void setPredictGeneratesIntegralTime(Date predictGeneratesIntegralTime) {
        this.predictGeneratesIntegralTime = predictGeneratesIntegralTime;
    }

    public void setIsMoq(Integer isMoq) {
        this.isMoq = isMoq;
    }

    /**
     * Integer flag "0" or "1". No apportioning happens in this class.
     */
    public void setIsPayApportion(Integer isPayApportion) {
        this.isPayApportion = isPayApportion;
    }

    /**
     * Stored as a String, unlike the Date-typed timing fields. No parsing or format check is
     * applied.
     */
    public void setDeliveryExpiryDate(String deliveryExpiryDate) {
        this.deliveryExpiryDate = deliveryExpiryDate;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * String flag. partDeliveryIsRelease and partDeliveryReleaseTimes are not touched here.
     */
    public void setIsPartDelivery(String isPartDelivery) {
        this.isPartDelivery = isPartDelivery;
    }

    public void setPartDeliveryIsRelease(String partDeliveryIsRelease) {
        this.partDeliveryIsRelease = partDeliveryIsRelease;
    }

    /**
     * Replaces the release counter outright. The caller handles increments and null.
     */
    public void setPartDeliveryReleaseTimes(Integer partDeliveryReleaseTimes) {
        this.partDeliveryReleaseTimes = partDeliveryReleaseTimes;
    }

    /**
     * Last declared field. It is also the last value in toString, the last compared in equals and
     * the last mixed into hashCode.
     */
    public void setSapOrderCode(String sapOrderCode) {
        this.sapOrderCode = sapOrderCode;
    }

    /**
     * Builds the text by concatenating the fields in declaration order through their getters, with
     * null values shown as the word null. BaseDo state is left out, since super.toString is never
     * called. Non-persisted fields such as changedSaleCompanyId and isSupportOnlinePay appear
     * beside the mapped ones. Dates print via Date.toString rather than the fastjson pattern, and
     * BigDecimal prints with its stored scale.
     */
    @Override
    public String toString() {
        // The whole field list is concatenated on every call, so logging many of these objects
        // builds large strings. The @EnDecryptField-marked values appear exactly as currently held
        // in memory.
        return "OrderInfo(tradeOrderNo=" + this.getTradeOrderNo() + ", platOrderNo=" + this.getPlatOrderNo() + ", batchNo=" + this.getBatchNo() + ", batchNoSerial=" + this.getBatchNoSerial() + ", cusCustomerId=" + this.getCusCustomerId() + ", cusCustomerCode=" + this.getCusCustomerCode() + ", cusCustomerDeptId=" + this.getCusCustomerDeptId() + ", cusCustomerThirdCode=" + this.getCusCustomerThirdCode() + ", cusCustomerName=" + this.getCusCustomerName() + ", cusCustomerType=" + this.getCusCustomerType() + ", cusMobile=" + this.getCusMobile() + ", mdmDeptId=" + this.getMdmDeptId() + ", mdmDeptName=" + this.getMdmDeptName() + ", cusContractId=" + this.getCusContractId() + ", cusContractCode=" + this.getCusContractCode() + ", orgSalesmanId=" + this.getOrgSalesmanId() + ", orgSalesmanCode=" + this.getOrgSalesmanCode() + ", orgSalesmanThirdCode=" + this.getOrgSalesmanThirdCode() + ", orgSalesmanDeptThirdCode=" + this.getOrgSalesmanDeptThirdCode() + ", orgSalesmanName=" + this.getOrgSalesmanName() + ", status=" + this.getStatus() + ", checkStatus=" + this.getCheckStatus() + ", rejectReason=" + this.getRejectReason() + ", orderSource=" + this.getOrderSource() + ", orderType=" + this.getOrderType() + ", settleType=" + this.getSettleType() + ", currencyType=" + this.getCurrencyType() + ", mdmBelongCompanyId=" + this.getMdmBelongCompanyId() + ", mdmBelongCompany=" + this.getMdmBelongCompany() + ", remark=" + this.getRemark() + ", nick=" + this.getNick() + ", mdmShipWarehouseId=" + this.getMdmShipWarehouseId() + ", mdmShipWarehouseName=" + this.getMdmShipWarehouseName() + ", skuCount=" + this.getSkuCount() + ", giftSkuCount=" + this.getGiftSkuCount()
                + ", isInvoice=" + this.getIsInvoice() + ", finishTime=" + this.getFinishTime() + ", payMoney=" + this.getPayMoney() + ", logisticsMoney=" + this.getLogisticsMoney() + ", commodityMoney=" + this.getCommodityMoney() + ", giftCommodityMoney=" + this.getGiftCommodityMoney() + ", orderTotalMoney=" + this.getOrderTotalMoney() + ", receivableMoney=" + this.getReceivableMoney() + ", orderCheckRemark=" + this.getOrderCheckRemark() + ", financeCheckRemark=" + this.getFinanceCheckRemark() + ", pushStatus=" + this.getPushStatus() + ", pushRemark=" + this.getPushRemark() + ", pushType=" + this.getPushType() + ", isSpecialGift=" + this.getIsSpecialGift() + ", oaId=" + this.getOaId() + ", payCheckStatus=" + this.getPayCheckStatus() + ", payCheckRefuseReason=" + this.getPayCheckRefuseReason() + ", payCheckTime=" + this.getPayCheckTime() + ", payValidTime=" + this.getPayValidTime() + ", payCheckUserId=" + this.getPayCheckUserId() + ", payCheckUserName=" + this.getPayCheckUserName() + ", payType=" + this.getPayType() + ", payTime=" + this.getPayTime() + ", shipTime=" + this.getShipTime() + ", pushNum=" + this.getPushNum() + ", pushResCode=" + this.getPushResCode() + ", afterSalesStatus=" + this.getAfterSalesStatus() + ", mdmLogisticsCompanyId=" + this.getMdmLogisticsCompanyId() + ", mdmLogisticsCompanyName=" + this.getMdmLogisticsCompanyName() + ", isOccupyStore=" + this.getIsOccupyStore() + ", sgWarehouseId=" + this.getSgWarehouseId() + ", sgWarehouseCode=" + this.getSgWarehouseCode() + ", sgWarehouseName=" + this.getSgWarehouseName() + ", sgWarehouseDescription=" + this.getSgWarehouseDescription() + ", outStoreNoticeStatus=" + this.getOutStoreNoticeStatus() + ", outStoreNoticeTimes=" + this.getOutStoreNoticeTimes() + ", orgSalesmanCauseDeptId=" + this.getOrgSalesmanCauseDeptId() + ", orgSalesmanCauseDeptThirdCode=" + this.getOrgSalesmanCauseDeptThirdCode() + ", orgSalesmanCauseDeptName=" + this.getOrgSalesmanCauseDeptName() + ", mdmLogisticsCompanyThirdCode=" + this.getMdmLogisticsCompanyThirdCode() + ", orgSalesmanDeptId=" + this.getOrgSalesmanDeptId() + ", orgSalesmanDeptName=" + this.getOrgSalesmanDeptName() + ", isArSave=" + this.getIsArSave() + ", isArVerification=" + this.getIsArVerification() + ", arSaveTimes=" + this.getArSaveTimes() + ", arVerificationTimes=" + this.getArVerificationTimes() + ", psStoreId=" + this.getPsStoreId() + ", psStoreName=" + this.getPsStoreName() + ", psStoreCode=" + this.getPsStoreCode() + ", isOpenFormalGift=" + this.getIsOpenFormalGift() + ", isHistoryOrder=" + this.getIsHistoryOrder() + ", isArRegister=" + this.getIsArRegister() + ", arRegisterTimes=" + this.getArRegisterTimes() + ", customerRemark=" + this.getCustomerRemark() + ", orderInfoDate=" + this.getOrderInfoDate() + ", isAmendUnitPrice=" + this.getIsAmendUnitPrice() + ", customerOrderCode=" + this.getCustomerOrderCode() + ", payCheckRefuse=" + this.getPayCheckRefuse() + ", isSpecialGiftReason=" + this.getIsSpecialGiftReason() + ", isSpecialGiftReasonExplain=" + this.getIsSpecialGiftReasonExplain() + ", shippingRemark=" + this.getShippingRemark() + ", sourceOrderId=" + this.getSourceOrderId() + ", sourceOrderNo=" + this.getSourceOrderNo() +
                ", afterSalesOrderId=" + this.getAfterSalesOrderId() + ", afterSalesOrderNo=" + this.getAfterSalesOrderNo() + ", sourcePlatformId=" + this.getSourcePlatformId() + ", sourcePlatformNo=" + this.getSourcePlatformNo() + ", sourcePlatformName=" + this.getSourcePlatformName() + ", senderName=" + this.getSenderName() + ", senderMobile=" + this.getSenderMobile() + ", senderHashMobile=" + this.getSenderHashMobile() + ", senderTomiMobile=" + this.getSenderTomiMobile() + ", senderPhone=" + this.getSenderPhone() + ", senderHashPhone=" + this.getSenderHashPhone() + ", senderTomiPhone=" + this.getSenderTomiPhone() + ", senderRegionProvinceId=" + this.getSenderRegionProvinceId() + ", senderRegionProvinceName=" + this.getSenderRegionProvinceName() + ", senderRegionCityId=" + this.getSenderRegionCityId() + ", senderRegionCityName=" + this.getSenderRegionCityName() + ", senderRegionAreaId=" + this.getSenderRegionAreaId() + ", senderRegionAreaName=" + this.getSenderRegionAreaName() + ", senderAddress=" + this.getSenderAddress() + ", senderZip=" + this.getSenderZip() + ", outAuditTime=" + this.getOutAuditTime() + ", sampleCategory=" + this.getSampleCategory() + ", isBrandSupport=" + this.getIsBrandSupport() + ", mdmSupplierId=" + this.getMdmSupplierId() + ", mdmSupplierCode=" + this.getMdmSupplierCode() + ", mdmSupplierName=" + this.getMdmSupplierName() + ", shippingMethod=" + this.getShippingMethod() + ", isSkinShipping=" + this.getIsSkinShipping() + ", oaSubmitTime=" + this.getOaSubmitTime() + ", oaCheckTime=" + this.getOaCheckTime() + ", paySubmitTime=" + this.getPaySubmitTime() + ", isOmsOutbound=" + this.getIsOmsOutbound() + ", isOmsCancelDelivery=" + this.getIsOmsCancelDelivery() + ", marketingPersonnelId=" + this.getMarketingPersonnelId() + ", marketingPersonnelCode=" + this.getMarketingPersonnelCode() + ", marketingPersonnelName=" + this.getMarketingPersonnelName() + ", marketingBrandId=" + this.getMarketingBrandId() + ", marketingBrandCode=" + this.getMarketingBrandCode() + ", marketingBrandName=" + this.getMarketingBrandName() + ", isAppointWarehouse=" + this.getIsAppointWarehouse() + ", wholeCost=" + this.getWholeCost() + ", beforeWholeCost=" + this.getBeforeWholeCost() + ", beforeModifyGoodsTotalMoney=" + this.getBeforeModifyGoodsTotalMoney() + ", wholeGross=" + this.getWholeGross() + ", beforeModifyGross=" + this.getBeforeModifyGross() + ", wholeGrossMargin=" + this.getWholeGrossMargin() + ", beforeModifyGrossMargin=" + this.getBeforeModifyGrossMargin() + ", expectDeliveryDate=" + this.getExpectDeliveryDate() + ", oaDeptId=" + this.getOaDeptId() + ", oaDeptCode=" + this.getOaDeptCode() + ", oaDeptName=" + this.getOaDeptName() + ", oaDingdingDeptId=" + this.getOaDingdingDeptId() + ", autoInvalidTimes=" + this.getAutoInvalidTimes() + ", isSendSignInMsg=" + this.getIsSendSignInMsg() + ", isSendExpireMsg=" + this.getIsSendExpireMsg() + ", submitOaTimes=" + this.getSubmitOaTimes() + ", isSaveLogisticsExpense=" + this.getIsSaveLogisticsExpense() + ", isSaveCapitalExpense=" + this.getIsSaveCapitalExpense() + ", cusCustomerCategory=" + this.getCusCustomerCategory() + ", submitTime=" + this.getSubmitTime() + ", shareUrl=" + this.getShareUrl() + ", isSendNoTrackMsg=" + this.getIsSendNoTrackMsg() + ", isNnInvoice=" + this.getIsNnInvoice() + ", isInternalStaff=" + this.getIsInternalStaff() + ", submitUserName=" + this.getSubmitUserName() + ", cancelReason=" + this.getCancelReason() + ", cancelSubmitReason=" + this.getCancelSubmitReason() + ", confirmTime=" + this.getConfirmTime() + ", confirmUserId=" + this.getConfirmUserId() + ", confirmUserName=" + this.getConfirmUserName() + ", cancelTime=" + this.getCancelTime() + ", cancelUserId=" + this.getCancelUserId() + ", cancelUserName=" + this.getCancelUserName() + ", invalidTime=" + this.getInvalidTime() + ", invalidUserId=" + this.getInvalidUserId() + ", invalidUserName=" + this.getInvalidUserName() + ", checkRejectTime=" + this.getCheckRejectTime() + ", checkRejectUserId=" + this.getCheckRejectUserId() + ", checkRejectUserName=" + this.getCheckRejectUserName() + ", payCheckRejectTime=" + this.getPayCheckRejectTime() + ", payCheckRejectUserId=" + this.getPayCheckRejectUserId() + ", payCheckRejectUserName=" + this.getPayCheckRejectUserName() + ", isAutoComplete=" + this.getIsAutoComplete() + ", submitCertificateTime=" + this.getSubmitCertificateTime() + ", cusCertificationCode=" + this.getCusCertificationCode() + ", customerRole=" + this.getCustomerRole() + ", customerOrderMethod=" + this.getCustomerOrderMethod() + ", oaOperationCode=" + this.getOaOperationCode() + ", actualSingle=" + this.getActualSingle() + ", actualSingleId=" + this.getActualSingleId() + ", actualSingleType=" + this.getActualSingleType() + ", mdmPlatformShopId=" + this.getMdmPlatformShopId() + ", mdmPlatformShopName=" + this.getMdmPlatformShopName() + ", mdmPlatformShopCode=" + this.getMdmPlatformShopCode() + ", refundOrderInfoId=" + this.getRefundOrderInfoId() + ", refundOrderStatus=" + this.getRefundOrderStatus() + ", isSplitOrder=" + this.getIsSplitOrder() + ", splitOrderNum=" + this.getSplitOrderNum() + ", saleCompanyId=" + this.getSaleCompanyId() + ", saleCompanyName=" + this.getSaleCompanyName() + ", supplyCompanyId=" + this.getSupplyCompanyId() + ", supplyCompanyName=" + this.getSupplyCompanyName()
                + ", isTemporaryDelivery=" + this.getIsTemporaryDelivery() + ", isSendPayRemind=" + this.getIsSendPayRemind() + ", changedSaleCompanyId=" + this.getChangedSaleCompanyId() + ", changedSaleCompanyName=" + this.getChangedSaleCompanyName() + ", changedSupplyCompanyId=" + this.getChangedSupplyCompanyId() + ", changedSupplyCompanyName=" + this.getChangedSupplyCompanyName() + ", mdmLogisticsCompanyTypeId=" + this.getMdmLogisticsCompanyTypeId() + ", mdmLogisticsCompanyTypeCode=" + this.getMdmLogisticsCompanyTypeCode() + ", mdmLogisticsCompanyTypeName=" + this.getMdmLogisticsCompanyTypeName() + ", mdmLogisticsPlatformId=" + this.getMdmLogisticsPlatformId() + ", mdmLogisticsPlatformName=" + this.getMdmLogisticsPlatformName() + ", isSupportOnlinePay=" + this.getIsSupportOnlinePay() + ", isAdditionalOrder=" + this.getIsAdditionalOrder() + ", additionalOrderId=" + this.getAdditionalOrderId() + ", additionalOrderCode=" + this.getAdditionalOrderCode() + ", isAdditional=" + this.getIsAdditional() + ", additionalRound=" + this.getAdditionalRound() + ", additionalRoundInvalidTime=" + this.getAdditionalRoundInvalidTime() + ", currentAdditionalRoundOrderCode=" + this.getCurrentAdditionalRoundOrderCode() + ", isGeneratesIntegral=" + this.getIsGeneratesIntegral() + ", isIntegralRecorded=" + this.getIsIntegralRecorded() + ", predictIntegral=" + this.getPredictIntegral() + ", predictGeneratesIntegralTime=" + this.getPredictGeneratesIntegralTime() + ", isMoq=" + this.getIsMoq() + ", isPayApportion=" + this.getIsPayApportion() + ", deliveryExpiryDate=" + this.getDeliveryExpiryDate() + ", property=" + this.getProperty() + ", isPartDelivery=" + this.getIsPartDelivery() + ", partDeliveryIsRelease=" + this.getPartDeliveryIsRelease() + ", partDeliveryReleaseTimes=" + this.getPartDeliveryReleaseTimes() + ", sapOrderCode=" + this.getSapOrderCode() + ")";
    }

    /**
     * Value equality over the fields declared in this class, read through getters. BaseDo state
     * plays no part, because super.equals is never called. Long, Integer and Boolean fields are
     * compared first, then String, Date and BigDecimal ones, and the method returns false at the
     * first mismatch. That order affects speed only, not the result.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity short-circuit: the same reference is equal without reading any field.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here, before the cast.
        if (!(o instanceof OrderInfo)) return false;
        // The cast cannot fail, because the instanceof test above has already passed.
        final OrderInfo other = (OrderInfo) o;
        // Asks the other object whether it accepts this class. A subclass that overrides canEqual
        // to require its own type makes itself and a plain OrderInfo unequal in both directions,
        // which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        // Each field below follows this pattern: both null counts as equal, one null counts as
        // unequal, and otherwise the value's own equals decides. For Long ids that is a numeric
        // comparison, not a reference comparison.
        final Object this$cusCustomerId = this.getCusCustomerId();
        final Object other$cusCustomerId = other.getCusCustomerId();
        // The ternary picks the null branch first, so equals is never called on a null reference.
        if (this$cusCustomerId == null ? other$cusCustomerId != null : !this$cusCustomerId.equals(other$cusCustomerId))
            return false;
        final Object this$cusCustomerDeptId = this.getCusCustomerDeptId();
        final Object other$cusCustomerDeptId = other.getCusCustomerDeptId();
        if (this$cusCustomerDeptId == null ? other$cusCustomerDeptId != null : !this$cusCustomerDeptId.equals(other$cusCustomerDeptId))
            return false;
        // Integer.equals is type-strict, but both sides come from the same getter, so a Long
        // versus Integer mismatch cannot arise here.
        final Object this$cusCustomerType = this.getCusCustomerType();
        final Object other$cusCustomerType = other.getCusCustomerType();
        if (this$cusCustomerType == null ? other$cusCustomerType != null : !this$cusCustomerType.equals(other$cusCustomerType))
            return false;
        final Object this$mdmDeptId = this.getMdmDeptId();
        final Object other$mdmDeptId = other.getMdmDeptId();
        if (this$mdmDeptId == null ? other$mdmDeptId != null : !this$mdmDeptId.equals(other$mdmDeptId)) return false;
        final Object this$cusContractId = this.getCusContractId();
        final Object other$cusContractId = other.getCusContractId();
        if (this$cusContractId == null ? other$cusContractId != null : !this$cusContractId.equals(other$cusContractId))
            return false;
        final Object this$orgSalesmanId = this.getOrgSalesmanId();
        final Object other$orgSalesmanId = other.getOrgSalesmanId();
        if (this$orgSalesmanId == null ? other$orgSalesmanId != null : !this$orgSalesmanId.equals(other$orgSalesmanId))
            return false;
        // Two copies of the same order at different statuses compare unequal, so equality here
        // means identical state, not the same order.
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$checkStatus = this.getCheckStatus();
        final Object other$checkStatus = other.getCheckStatus();
        if (this$checkStatus == null ? other$checkStatus != null : !this$checkStatus.equals(other$checkStatus))
            return false;
        final Object this$orderSource = this.getOrderSource();
        final Object other$orderSource = other.getOrderSource();
        if (this$orderSource == null ? other$orderSource != null : !this$orderSource.equals(other$orderSource))
            return false;
        final Object this$orderType = this.getOrderType();
        final Object other$orderType = other.getOrderType();
        if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) return false;
        final Object this$settleType = this.getSettleType();
        final Object other$settleType = other.getSettleType();
        if (this$settleType == null ? other$settleType != null : !this$settleType.equals(other$settleType))
            return false;
        final Object this$currencyType = this.getCurrencyType();
        final Object other$currencyType = other.getCurrencyType();
        if (this$currencyType == null ? other$currencyType != null : !this$currencyType.equals(other$currencyType))
            return false;
        // The company id takes part on its own. The name is compared separately further down.
        final Object this$mdmBelongCompanyId = this.getMdmBelongCompanyId();
        final Object other$mdmBelongCompanyId = other.getMdmBelongCompanyId();
        if (this$mdmBelongCompanyId == null ? other$mdmBelongCompanyId != null : !this$mdmBelongCompanyId.equals(other$mdmBelongCompanyId))
            return false;
        final Object this$mdmShipWarehouseId = this.getMdmShipWarehouseId();
        final Object other$mdmShipWarehouseId = other.getMdmShipWarehouseId();
        if (this$mdmShipWarehouseId == null ? other$mdmShipWarehouseId != null : !this$mdmShipWarehouseId.equals(other$mdmShipWarehouseId))
            return false;
        // Counts compare by value, so null and 0 are unequal.
        final Object this$skuCount = this.getSkuCount();
        final Object other$skuCount = other.getSkuCount();
        if (this$skuCount == null ? other$skuCount != null : !this$skuCount.equals(other$skuCount)) return false;
        final Object this$giftSkuCount = this.getGiftSkuCount();
        final Object other$giftSkuCount = other.getGiftSkuCount();
        if (this$giftSkuCount == null ? other$giftSkuCount != null : !this$giftSkuCount.equals(other$giftSkuCount))
            return false;
        final Object this$isInvoice = this.getIsInvoice();
        final Object other$isInvoice = other.getIsInvoice();
        if (this$isInvoice == null ? other$isInvoice != null : !this$isInvoice.equals(other$isInvoice)) return false;
        final Object this$pushStatus = this.getPushStatus();
        final Object other$pushStatus = other.getPushStatus();
        if (this$pushStatus == null ? other$pushStatus != null : !this$pushStatus.equals(other$pushStatus))
            return false;
        final Object this$isSpecialGift = this.getIsSpecialGift();
        final Object other$isSpecialGift = other.getIsSpecialGift();
        if (this$isSpecialGift == null ? other$isSpecialGift != null : !this$isSpecialGift.equals(other$isSpecialGift))
            return false;
        final Object this$payCheckStatus = this.getPayCheckStatus();
        final Object other$payCheckStatus = other.getPayCheckStatus();
        if (this$payCheckStatus == null ? other$payCheckStatus != null : !this$payCheckStatus.equals(other$payCheckStatus))
            return false;
        final Object this$payCheckUserId = this.getPayCheckUserId();
        final Object other$payCheckUserId = other.getPayCheckUserId();
        if (this$payCheckUserId == null ? other$payCheckUserId != null : !this$payCheckUserId.equals(other$payCheckUserId))
            return false;
        final Object this$payType = this.getPayType();
        final Object other$payType = other.getPayType();
        if (this$payType == null ? other$payType != null : !this$payType.equals(other$payType)) return false;
        // Retry counters take part, so two copies differing only in pushNum are unequal.
        final Object this$pushNum = this.getPushNum();
        final Object other$pushNum = other.getPushNum();
        if (this$pushNum == null ? other$pushNum != null : !this$pushNum.equals(other$pushNum)) return false;
        final Object this$afterSalesStatus = this.getAfterSalesStatus();
        final Object other$afterSalesStatus = other.getAfterSalesStatus();
        if (this$afterSalesStatus == null ? other$afterSalesStatus != null : !this$afterSalesStatus.equals(other$afterSalesStatus))
            return false;
        final Object this$mdmLogisticsCompanyId = this.getMdmLogisticsCompanyId();
        final Object other$mdmLogisticsCompanyId = other.getMdmLogisticsCompanyId();
        if (this$mdmLogisticsCompanyId == null ? other$mdmLogisticsCompanyId != null : !this$mdmLogisticsCompanyId.equals(other$mdmLogisticsCompanyId))
            return false;
        final Object this$sgWarehouseId = this.getSgWarehouseId();
        final Object other$sgWarehouseId = other.getSgWarehouseId();
        if (this$sgWarehouseId == null ? other$sgWarehouseId != null : !this$sgWarehouseId.equals(other$sgWarehouseId))
            return false;
        final Object this$outStoreNoticeTimes = this.getOutStoreNoticeTimes();
        final Object other$outStoreNoticeTimes = other.getOutStoreNoticeTimes();
        if (this$outStoreNoticeTimes == null ? other$outStoreNoticeTimes != null : !this$outStoreNoticeTimes.equals(other$outStoreNoticeTimes))
            return false;
        final Object this$orgSalesmanCauseDeptId = this.getOrgSalesmanCauseDeptId();
        final Object other$orgSalesmanCauseDeptId = other.getOrgSalesmanCauseDeptId();
        if (this$orgSalesmanCauseDeptId == null ? other$orgSalesmanCauseDeptId != null : !this$orgSalesmanCauseDeptId.equals(other$orgSalesmanCauseDeptId))
            return false;
        final Object this$orgSalesmanDeptId = this.getOrgSalesmanDeptId();
        final Object other$orgSalesmanDeptId = other.getOrgSalesmanDeptId();
        if (this$orgSalesmanDeptId == null ? other$orgSalesmanDeptId != null : !this$orgSalesmanDeptId.equals(other$orgSalesmanDeptId))
            return false;
        // Like pushNum, this failure counter makes an object unequal to its own earlier copy after
        // a retry.
        final Object this$arSaveTimes = this.getArSaveTimes();
        final Object other$arSaveTimes = other.getArSaveTimes();
        if (this$arSaveTimes == null ? other$arSaveTimes != null : !this$arSaveTimes.equals(other$arSaveTimes))
            return false;
        final Object this$arVerificationTimes = this.getArVerificationTimes();
        final Object other$arVerificationTimes = other.getArVerificationTimes();
        if (this$arVerificationTimes == null ? other$arVerificationTimes != null : !this$arVerificationTimes.equals(other$arVerificationTimes))
            return false;
        final Object this$psStoreId = this.getPsStoreId();
        final Object other$psStoreId = other.getPsStoreId();
        if (this$psStoreId == null ? other$psStoreId != null : !this$psStoreId.equals(other$psStoreId))
            return false;
        final Object this$arRegisterTimes = this.getArRegisterTimes();
        final Object other$arRegisterTimes = other.getArRegisterTimes();
        if (this$arRegisterTimes == null ? other$arRegisterTimes != null : !this$arRegisterTimes.equals(other$arRegisterTimes))
            return false;
        final Object this$sourceOrderId = this.getSourceOrderId();
        final Object other$sourceOrderId = other.getSourceOrderId();
        if (this$sourceOrderId == null ? other$sourceOrderId != null : !this$sourceOrderId.equals(other$sourceOrderId))
            return false;
        final Object this$afterSalesOrderId = this.getAfterSalesOrderId();
        final Object other$afterSalesOrderId = other.getAfterSalesOrderId();
        if (this$afterSalesOrderId == null ? other$afterSalesOrderId != null : !this$afterSalesOrderId.equals(other$afterSalesOrderId))
            return false;
        final Object this$sourcePlatformId = this.getSourcePlatformId();
        final Object other$sourcePlatformId = other.getSourcePlatformId();
        if (this$sourcePlatformId == null ? other$sourcePlatformId != null : !this$sourcePlatformId.equals(other$sourcePlatformId))
            return false;
        // The sender region ids are compared here. Their names are compared later among the String
        // fields.
        final Object this$senderRegionProvinceId = this.getSenderRegionProvinceId();
        final Object other$senderRegionProvinceId = other.getSenderRegionProvinceId();
        if (this$senderRegionProvinceId == null ? other$senderRegionProvinceId != null : !this$senderRegionProvinceId.equals(other$senderRegionProvinceId))
            return false;
        final Object this$senderRegionCityId = this.getSenderRegionCityId();
        final Object other$senderRegionCityId = other.getSenderRegionCityId();
        if (this$senderRegionCityId == null ? other$senderRegionCityId != null : !this$senderRegionCityId.equals(other$senderRegionCityId))
            return false;
        final Object this$senderRegionAreaId = this.getSenderRegionAreaId();
        final Object other$senderRegionAreaId = other.getSenderRegionAreaId();
        if (this$senderRegionAreaId == null ? other$senderRegionAreaId != null : !this$senderRegionAreaId.equals(other$senderRegionAreaId))
            return false;
        final Object this$mdmSupplierId = this.getMdmSupplierId();
        final Object other$mdmSupplierId = other.getMdmSupplierId();
        if (this$mdmSupplierId == null ? other$mdmSupplierId != null : !this$mdmSupplierId.equals(other$mdmSupplierId))
            return false;
        final Object this$marketingPersonnelId = this.getMarketingPersonnelId();
        final Object other$marketingPersonnelId = other.getMarketingPersonnelId();
        if (this$marketingPersonnelId == null ? other$marketingPersonnelId != null : !this$marketingPersonnelId.equals(other$marketingPersonnelId))
            return false;
        final Object this$marketingBrandId = this.getMarketingBrandId();
        final Object other$marketingBrandId = other.getMarketingBrandId();
        if (this$marketingBrandId == null ? other$marketingBrandId != null : !this$marketingBrandId.equals(other$marketingBrandId))
            return false;
        final Object this$oaDeptId = this.getOaDeptId();
        final Object other$oaDeptId = other.getOaDeptId();
        if (this$oaDeptId == null ? other$oaDeptId != null : !this$oaDeptId.equals(other$oaDeptId)) return false;
        final Object this$oaDingdingDeptId = this.getOaDingdingDeptId();
        final Object other$oaDingdingDeptId = other.getOaDingdingDeptId();
        if (this$oaDingdingDeptId == null ? other$oaDingdingDeptId != null : !this$oaDingdingDeptId.equals(other$oaDingdingDeptId))
            return false;
        // Automatic invalidation counter. Incrementing it changes both equality and hashCode.
        final Object this$autoInvalidTimes = this.getAutoInvalidTimes();
        final Object other$autoInvalidTimes = other.getAutoInvalidTimes();
        if (this$autoInvalidTimes == null ? other$autoInvalidTimes != null : !this$autoInvalidTimes.equals(other$autoInvalidTimes))
            return false;
        final Object this$submitOaTimes = this.getSubmitOaTimes();
        final Object other$submitOaTimes = other.getSubmitOaTimes();
        if (this$submitOaTimes == null ? other$submitOaTimes != null : !this$submitOaTimes.equals(other$submitOaTimes))
            return false;
        final Object this$confirmUserId = this.getConfirmUserId();
        final Object other$confirmUserId = other.getConfirmUserId();
        if (this$confirmUserId == null ? other$confirmUserId != null : !this$confirmUserId.equals(other$confirmUserId))
            return false;
        final Object this$cancelUserId = this.getCancelUserId();
        final Object other$cancelUserId = other.getCancelUserId();
        if (this$cancelUserId == null ? other$cancelUserId != null : !this$cancelUserId.equals(other$cancelUserId))
            return false;
        final Object this$invalidUserId = this.getInvalidUserId();
        final Object other$invalidUserId = other.getInvalidUserId();
        if (this$invalidUserId == null ? other$invalidUserId != null : !this$invalidUserId.equals(other$invalidUserId))
            return false;
        final Object this$checkRejectUserId = this.getCheckRejectUserId();
        final Object other$checkRejectUserId = other.getCheckRejectUserId();
        if (this$checkRejectUserId == null ? other$checkRejectUserId != null : !this$checkRejectUserId.equals(other$checkRejectUserId))
            return false;
        final Object this$payCheckRejectUserId = this.getPayCheckRejectUserId();
        final Object other$payCheckRejectUserId = other.getPayCheckRejectUserId();
        if (this$payCheckRejectUserId == null ? other$payCheckRejectUserId != null : !this$payCheckRejectUserId.equals(other$payCheckRejectUserId))
            return false;
        final Object this$isAutoComplete = this.getIsAutoComplete();
        final Object other$isAutoComplete = other.getIsAutoComplete();
        if (this$isAutoComplete == null ? other$isAutoComplete != null : !this$isAutoComplete.equals(other$isAutoComplete))
            return false;
        final Object this$customerOrderMethod = this.getCustomerOrderMethod();
        final Object other$customerOrderMethod = other.getCustomerOrderMethod();
        if (this$customerOrderMethod == null ? other$customerOrderMethod != null : !this$customerOrderMethod.equals(other$customerOrderMethod))
            return false;
        final Object this$actualSingleId = this.getActualSingleId();
        final Object other$actualSingleId = other.getActualSingleId();
        if (this$actualSingleId == null ? other$actualSingleId != null : !this$actualSingleId.equals(other$actualSingleId))
            return false;
        final Object this$mdmPlatformShopId = this.getMdmPlatformShopId();
        final Object other$mdmPlatformShopId = other.getMdmPlatformShopId();
        if (this$mdmPlatformShopId == null ? other$mdmPlatformShopId != null : !this$mdmPlatformShopId.equals(other$mdmPlatformShopId))
            return false;
        // Non-persisted query field, yet part of equality. An object loaded from the table and one
        // carrying a refund lookup id differ even when their column values match.
        final Object this$refundOrderInfoId = this.getRefundOrderInfoId();
        final Object other$refundOrderInfoId = other.getRefundOrderInfoId();
        if (this$refundOrderInfoId == null ? other$refundOrderInfoId != null : !this$refundOrderInfoId.equals(other$refundOrderInfoId))
            return false;
        // Also non-persisted, so query-only state affects equality here as well.
        final Object this$refundOrderStatus = this.getRefundOrderStatus();
        final Object other$refundOrderStatus = other.getRefundOrderStatus();
        if (this$refundOrderStatus == null ? other$refundOrderStatus != null : !this$refundOrderStatus.equals(other$refundOrderStatus))
            return false;
        final Object this$isSplitOrder = this.getIsSplitOrder();
        final Object other$isSplitOrder = other.getIsSplitOrder();
        if (this$isSplitOrder == null ? other$isSplitOrder != null : !this$isSplitOrder.equals(other$isSplitOrder))
            return false;
        final Object this$splitOrderNum = this.getSplitOrderNum();
        final Object other$splitOrderNum = other.getSplitOrderNum();
        if (this$splitOrderNum == null ? other$splitOrderNum != null : !this$splitOrderNum.equals(other$splitOrderNum))
            return false;
        final Object this$saleCompanyId = this.getSaleCompanyId();
        final Object other$saleCompanyId = other.getSaleCompanyId();
        if (this$saleCompanyId == null ? other$saleCompanyId != null : !this$saleCompanyId.equals(other$saleCompanyId))
            return false;
        final Object this$supplyCompanyId = this.getSupplyCompanyId();
        final Object other$supplyCompanyId = other.getSupplyCompanyId();
        if (this$supplyCompanyId == null ? other$supplyCompanyId != null : !this$supplyCompanyId.equals(other$supplyCompanyId))
            return false;
        final Object this$isTemporaryDelivery = this.getIsTemporaryDelivery();
        final Object other$isTemporaryDelivery = other.getIsTemporaryDelivery();
        if (this$isTemporaryDelivery == null ? other$isTemporaryDelivery != null : !this$isTemporaryDelivery.equals(other$isTemporaryDelivery))
            return false;
        final Object this$isSendPayRemind = this.getIsSendPayRemind();
        final Object other$isSendPayRemind = other.getIsSendPayRemind();
        if (this$isSendPayRemind == null ? other$isSendPayRemind != null : !this$isSendPayRemind.equals(other$isSendPayRemind))
            return false;
        // The pending company fields count too. An order compares unequal before and after the
        // changed fields are filled, and after setNewCompany its current ids differ as well.
        final Object this$changedSaleCompanyId = this.getChangedSaleCompanyId();
        final Object other$changedSaleCompanyId = other.getChangedSaleCompanyId();
        if (this$changedSaleCompanyId == null ? other$changedSaleCompanyId != null : !this$changedSaleCompanyId.equals(other$changedSaleCompanyId))
            return false;
        // Same effect for the pending supply company id.
        final Object this$changedSupplyCompanyId = this.getChangedSupplyCompanyId();
        final Object other$changedSupplyCompanyId = other.getChangedSupplyCompanyId();
        if (this$changedSupplyCompanyId == null ? other$changedSupplyCompanyId != null : !this$changedSupplyCompanyId.equals(other$changedSupplyCompanyId))
            return false;
        final Object this$mdmLogisticsCompanyTypeId = this.getMdmLogisticsCompanyTypeId();
        final Object other$mdmLogisticsCompanyTypeId = other.getMdmLogisticsCompanyTypeId();
        if (this$mdmLogisticsCompanyTypeId == null ? other$mdmLogisticsCompanyTypeId != null : !this$mdmLogisticsCompanyTypeId.equals(other$mdmLogisticsCompanyTypeId))
            return false;
        final Object this$mdmLogisticsPlatformId = this.getMdmLogisticsPlatformId();
        final Object other$mdmLogisticsPlatformId = other.getMdmLogisticsPlatformId();
        if (this$mdmLogisticsPlatformId == null ? other$mdmLogisticsPlatformId != null : !this$mdmLogisticsPlatformId.equals(other$mdmLogisticsPlatformId))
            return false;
        // Boolean comparison. A null value and FALSE are unequal here.
        final Object this$isSupportOnlinePay = this.getIsSupportOnlinePay();
        final Object other$isSupportOnlinePay = other.getIsSupportOnlinePay();
        if (this$isSupportOnlinePay == null ? other$isSupportOnlinePay != null : !this$isSupportOnlinePay.equals(other$isSupportOnlinePay))
            return false;
        final Object this$isAdditionalOrder = this.getIsAdditionalOrder();
        final Object other$isAdditionalOrder = other.getIsAdditionalOrder();
        if (this$isAdditionalOrder == null ? other$isAdditionalOrder != null : !this$isAdditionalOrder.equals(other$isAdditionalOrder))
            return false;
        final Object this$additionalOrderId = this.getAdditionalOrderId();
        final Object other$additionalOrderId = other.getAdditionalOrderId();
        if (this$additionalOrderId == null ? other$additionalOrderId != null : !this$additionalOrderId.equals(other$additionalOrderId))
            return false;
        final Object this$isAdditional = this.getIsAdditional();
        final Object other$isAdditional = other.getIsAdditional();
        if (this$isAdditional == null ? other$isAdditional != null : !this$isAdditional.equals(other$isAdditional))
            return false;
        final Object this$additionalRound = this.getAdditionalRound();
        final Object other$additionalRound = other.getAdditionalRound();
        if (this$additionalRound == null ? other$additionalRound != null : !this$additionalRound.equals(other$additionalRound))
            return false;
        final Object this$isGeneratesIntegral = this.getIsGeneratesIntegral();
        final Object other$isGeneratesIntegral = other.getIsGeneratesIntegral();
        if (this$isGeneratesIntegral == null ? other$isGeneratesIntegral != null : !this$isGeneratesIntegral.equals(other$isGeneratesIntegral))
            return false;
        final Object this$isIntegralRecorded = this.getIsIntegralRecorded();
        final Object other$isIntegralRecorded = other.getIsIntegralRecorded();
        if (this$isIntegralRecorded == null ? other$isIntegralRecorded != null : !this$isIntegralRecorded.equals(other$isIntegralRecorded))
            return false;
        final Object this$predictIntegral = this.getPredictIntegral();
        final Object other$predictIntegral = other.getPredictIntegral();
        if (this$predictIntegral == null ? other$predictIntegral != null : !this$predictIntegral.equals(other$predictIntegral))
            return false;
        final Object this$isMoq = this.getIsMoq();
        final Object other$isMoq = other.getIsMoq();
        // Boxed Integer compared with equals, so values above 127 still match correctly, unlike
        // ==.
        if (this$isMoq == null ? other$isMoq != null : !this$isMoq.equals(other$isMoq)) return false;
        final Object this$isPayApportion = this.getIsPayApportion();
        final Object other$isPayApportion = other.getIsPayApportion();
        if (this$isPayApportion == null ? other$isPayApportion != null : !this$isPayApportion.equals(other$isPayApportion))
            return false;
        final Object this$partDeliveryReleaseTimes = this.getPartDeliveryReleaseTimes();
        final Object other$partDeliveryReleaseTimes = other.getPartDeliveryReleaseTimes();
        if (this$partDeliveryReleaseTimes == null ? other$partDeliveryReleaseTimes != null : !this$partDeliveryReleaseTimes.equals(other$partDeliveryReleaseTimes))
            return false;
        // From here on the String, Date and BigDecimal fields are compared. String.equals is exact
        // and case-sensitive, so differing case or trailing spaces make two orders unequal.
        final Object this$tradeOrderNo = this.getTradeOrderNo();
        final Object other$tradeOrderNo = other.getTradeOrderNo();
        if (this$tradeOrderNo == null ? other$tradeOrderNo != null : !this$tradeOrderNo.equals(other$tradeOrderNo))
            return false;
        final Object this$platOrderNo = this.getPlatOrderNo();
        final Object other$platOrderNo = other.getPlatOrderNo();
        if (this$platOrderNo == null ? other$platOrderNo != null : !this$platOrderNo.equals(other$platOrderNo))
            return false;
        final Object this$batchNo = this.getBatchNo();
        final Object other$batchNo = other.getBatchNo();
        if (this$batchNo == null ? other$batchNo != null : !this$batchNo.equals(other$batchNo)) return false;
        final Object this$batchNoSerial = this.getBatchNoSerial();
        final Object other$batchNoSerial = other.getBatchNoSerial();
        if (this$batchNoSerial == null ? other$batchNoSerial != null : !this$batchNoSerial.equals(other$batchNoSerial))
            return false;
        final Object this$cusCustomerCode = this.getCusCustomerCode();
        final Object other$cusCustomerCode = other.getCusCustomerCode();
        if (this$cusCustomerCode == null ? other$cusCustomerCode != null : !this$cusCustomerCode.equals(other$cusCustomerCode))
            return false;
        final Object this$cusCustomerThirdCode = this.getCusCustomerThirdCode();
        final Object other$cusCustomerThirdCode = other.getCusCustomerThirdCode();
        if (this$cusCustomerThirdCode == null ? other$cusCustomerThirdCode != null : !this$cusCustomerThirdCode.equals(other$cusCustomerThirdCode))
            return false;
        final Object this$cusCustomerName = this.getCusCustomerName();
        final Object other$cusCustomerName = other.getCusCustomerName();
        if (this$cusCustomerName == null ? other$cusCustomerName != null : !this$cusCustomerName.equals(other$cusCustomerName))
            return false;
        final Object this$cusMobile = this.getCusMobile();
        final Object other$cusMobile = other.getCusMobile();
        // Compares the value as currently held. A marked field in one form on one object and
        // another form on the other would compare unequal.
        if (this$cusMobile == null ? other$cusMobile != null : !this$cusMobile.equals(other$cusMobile)) return false;
        final Object this$mdmDeptName = this.getMdmDeptName();
        final Object other$mdmDeptName = other.getMdmDeptName();
        if (this$mdmDeptName == null ? other$mdmDeptName != null : !this$mdmDeptName.equals(other$mdmDeptName))
            return false;
        final Object this$cusContractCode = this.getCusContractCode();
        final Object other$cusContractCode = other.getCusContractCode();
        if (this$cusContractCode == null ? other$cusContractCode != null : !this$cusContractCode.equals(other$cusContractCode))
            return false;
        final Object this$orgSalesmanCode = this.getOrgSalesmanCode();
        final Object other$orgSalesmanCode = other.getOrgSalesmanCode();
        if (this$orgSalesmanCode == null ? other$orgSalesmanCode != null : !this$orgSalesmanCode.equals(other$orgSalesmanCode))
            return false;
        final Object this$orgSalesmanThirdCode = this.getOrgSalesmanThirdCode();
        final Object other$orgSalesmanThirdCode = other.getOrgSalesmanThirdCode();
        if (this$orgSalesmanThirdCode == null ? other$orgSalesmanThirdCode != null : !this$orgSalesmanThirdCode.equals(other$orgSalesmanThirdCode))
            return false;
        final Object this$orgSalesmanDeptThirdCode = this.getOrgSalesmanDeptThirdCode();
        final Object other$orgSalesmanDeptThirdCode = other.getOrgSalesmanDeptThirdCode();
        if (this$orgSalesmanDeptThirdCode == null ? other$orgSalesmanDeptThirdCode != null : !this$orgSalesmanDeptThirdCode.equals(other$orgSalesmanDeptThirdCode))
            return false;
        final Object this$orgSalesmanName = this.getOrgSalesmanName();
        final Object other$orgSalesmanName = other.getOrgSalesmanName();
        if (this$orgSalesmanName == null ? other$orgSalesmanName != null : !this$orgSalesmanName.equals(other$orgSalesmanName))
            return false;
        final Object this$rejectReason = this.getRejectReason();
        final Object other$rejectReason = other.getRejectReason();
        if (this$rejectReason == null ? other$rejectReason != null : !this$rejectReason.equals(other$rejectReason))
            return false;
        final Object this$mdmBelongCompany = this.getMdmBelongCompany();
        final Object other$mdmBelongCompany = other.getMdmBelongCompany();
        if (this$mdmBelongCompany == null ? other$mdmBelongCompany != null : !this$mdmBelongCompany.equals(other$mdmBelongCompany))
            return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$nick = this.getNick();
        final Object other$nick = other.getNick();
        if (this$nick == null ? other$nick != null : !this$nick.equals(other$nick)) return false;
        final Object this$mdmShipWarehouseName = this.getMdmShipWarehouseName();
        final Object other$mdmShipWarehouseName = other.getMdmShipWarehouseName();
        if (this$mdmShipWarehouseName == null ? other$mdmShipWarehouseName != null : !this$mdmShipWarehouseName.equals(other$mdmShipWarehouseName))
            return false;
        // Date.equals compares millisecond instants. Two times that print the same to the second
        // but differ in milliseconds are unequal.
        final Object this$finishTime = this.getFinishTime();
        final Object other$finishTime = other.getFinishTime();
        if (this$finishTime == null ? other$finishTime != null : !this$finishTime.equals(other$finishTime))
            return false;
        final Object this$payMoney = this.getPayMoney();
        final Object other$payMoney = other.getPayMoney();
        // BigDecimal.equals also compares scale: 100.0 and 100.00 are unequal even though
        // compareTo reports them equal. A money value re-read with a different scale therefore
        // breaks equality.
        if (this$payMoney == null ? other$payMoney != null : !this$payMoney.equals(other$payMoney)) return false;
        final Object this$logisticsMoney = this.getLogisticsMoney();
        final Object other$logisticsMoney = other.getLogisticsMoney();
        if (this$logisticsMoney == null ? other$logisticsMoney != null : !this$logisticsMoney.equals(other$logisticsMoney))
            return false;
        // Same scale-sensitive BigDecimal comparison as payMoney.
        final Object this$commodityMoney = this.getCommodityMoney();
        final Object other$commodityMoney = other.getCommodityMoney();
        if (this$commodityMoney == null ? other$commodityMoney != null : !this$commodityMoney.equals(other$commodityMoney))
            return false;
        final Object this$giftCommodityMoney = this.getGiftCommodityMoney();
        final Object other$giftCommodityMoney = other.getGiftCommodityMoney();
        if (this$giftCommodityMoney == null ? other$giftCommodityMoney != null : !this$giftCommodityMoney.equals(other$giftCommodityMoney))
            return false;
        final Object this$orderTotalMoney = this.getOrderTotalMoney();
        final Object other$orderTotalMoney = other.getOrderTotalMoney();
        if (this$orderTotalMoney == null ? other$orderTotalMoney != null : !this$orderTotalMoney.equals(other$orderTotalMoney))
            return false;
        final Object this$receivableMoney = this.getReceivableMoney();
        final Object other$receivableMoney = other.getReceivableMoney();
        if (this$receivableMoney == null ? other$receivableMoney != null : !this$receivableMoney.equals(other$receivableMoney))
            return false;
        final Object this$orderCheckRemark = this.getOrderCheckRemark();
        final Object other$orderCheckRemark = other.getOrderCheckRemark();
        if (this$orderCheckRemark == null ? other$orderCheckRemark != null : !this$orderCheckRemark.equals(other$orderCheckRemark))
            return false;
        final Object this$financeCheckRemark = this.getFinanceCheckRemark();
        final Object other$financeCheckRemark = other.getFinanceCheckRemark();
        if (this$financeCheckRemark == null ? other$financeCheckRemark != null : !this$financeCheckRemark.equals(other$financeCheckRemark))
            return false;
        final Object this$pushRemark = this.getPushRemark();
        final Object other$pushRemark = other.getPushRemark();
        if (this$pushRemark == null ? other$pushRemark != null : !this$pushRemark.equals(other$pushRemark))
            return false;
        final Object this$pushType = this.getPushType();
        final Object other$pushType = other.getPushType();
        // String comparison, so the push type "1" and "01" are unequal.
        if (this$pushType == null ? other$pushType != null : !this$pushType.equals(other$pushType)) return false;
        final Object this$oaId = this.getOaId();
        final Object other$oaId = other.getOaId();
        if (this$oaId == null ? other$oaId != null : !this$oaId.equals(other$oaId)) return false;
        final Object this$payCheckRefuseReason = this.getPayCheckRefuseReason();
        final Object other$payCheckRefuseReason = other.getPayCheckRefuseReason();
        if (this$payCheckRefuseReason == null ? other$payCheckRefuseReason != null : !this$payCheckRefuseReason.equals(other$payCheckRefuseReason))
            return false;
        final Object this$payCheckTime = this.getPayCheckTime();
        final Object other$payCheckTime = other.getPayCheckTime();
        if (this$payCheckTime == null ? other$payCheckTime != null : !this$payCheckTime.equals(other$payCheckTime))
            return false;
        final Object this$payValidTime = this.getPayValidTime();
        final Object other$payValidTime = other.getPayValidTime();
        if (this$payValidTime == null ? other$payValidTime != null : !this$payValidTime.equals(other$payValidTime))
            return false;
        final Object this$payCheckUserName = this.getPayCheckUserName();
        final Object other$payCheckUserName = other.getPayCheckUserName();
        if (this$payCheckUserName == null ? other$payCheckUserName != null : !this$payCheckUserName.equals(other$payCheckUserName))
            return false;
        final Object this$payTime = this.getPayTime();
        final Object other$payTime = other.getPayTime();
        // Date instant comparison. The insert fill on this field can make a saved object and its
        // pre-insert copy differ.
        if (this$payTime == null ? other$payTime != null : !this$payTime.equals(other$payTime)) return false;
        final Object this$shipTime = this.getShipTime();
        final Object other$shipTime = other.getShipTime();
        if (this$shipTime == null ? other$shipTime != null : !this$shipTime.equals(other$shipTime)) return false;
        final Object this$pushResCode = this.getPushResCode();
        final Object other$pushResCode = other.getPushResCode();
        if (this$pushResCode == null ? other$pushResCode != null : !this$pushResCode.equals(other$pushResCode))
            return false;
        final Object this$mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
        final Object other$mdmLogisticsCompanyName = other.getMdmLogisticsCompanyName();
        if (this$mdmLogisticsCompanyName == null ? other$mdmLogisticsCompanyName != null : !this$mdmLogisticsCompanyName.equals(other$mdmLogisticsCompanyName))
            return false;
        final Object this$isOccupyStore = this.getIsOccupyStore();
        final Object other$isOccupyStore = other.getIsOccupyStore();
        // Case-sensitive comparison of the one-letter occupancy codes.
        if (this$isOccupyStore == null ? other$isOccupyStore != null : !this$isOccupyStore.equals(other$isOccupyStore))
            return false;
        final Object this$sgWarehouseCode = this.getSgWarehouseCode();
        final Object other$sgWarehouseCode = other.getSgWarehouseCode();
        if (this$sgWarehouseCode == null ? other$sgWarehouseCode != null : !this$sgWarehouseCode.equals(other$sgWarehouseCode))
            return false;
        final Object this$sgWarehouseName = this.getSgWarehouseName();
        final Object other$sgWarehouseName = other.getSgWarehouseName();
        if (this$sgWarehouseName == null ? other$sgWarehouseName != null : !this$sgWarehouseName.equals(other$sgWarehouseName))
            return false;
        final Object this$sgWarehouseDescription = this.getSgWarehouseDescription();
        final Object other$sgWarehouseDescription = other.getSgWarehouseDescription();
        if (this$sgWarehouseDescription == null ? other$sgWarehouseDescription != null : !this$sgWarehouseDescription.equals(other$sgWarehouseDescription))
            return false;
        final Object this$outStoreNoticeStatus = this.getOutStoreNoticeStatus();
        final Object other$outStoreNoticeStatus = other.getOutStoreNoticeStatus();
        if (this$outStoreNoticeStatus == null ? other$outStoreNoticeStatus != null : !this$outStoreNoticeStatus.equals(other$outStoreNoticeStatus))
            return false;
        final Object this$orgSalesmanCauseDeptThirdCode = this.getOrgSalesmanCauseDeptThirdCode();
        final Object other$orgSalesmanCauseDeptThirdCode = other.getOrgSalesmanCauseDeptThirdCode();
        if (this$orgSalesmanCauseDeptThirdCode == null ? other$orgSalesmanCauseDeptThirdCode != null : !this$orgSalesmanCauseDeptThirdCode.equals(other$orgSalesmanCauseDeptThirdCode))
            return false;
        final Object this$orgSalesmanCauseDeptName = this.getOrgSalesmanCauseDeptName();
        final Object other$orgSalesmanCauseDeptName = other.getOrgSalesmanCauseDeptName();
        if (this$orgSalesmanCauseDeptName == null ? other$orgSalesmanCauseDeptName != null : !this$orgSalesmanCauseDeptName.equals(other$orgSalesmanCauseDeptName))
            return false;
        final Object this$mdmLogisticsCompanyThirdCode = this.getMdmLogisticsCompanyThirdCode();
        final Object other$mdmLogisticsCompanyThirdCode = other.getMdmLogisticsCompanyThirdCode();
        if (this$mdmLogisticsCompanyThirdCode == null ? other$mdmLogisticsCompanyThirdCode != null : !this$mdmLogisticsCompanyThirdCode.equals(other$mdmLogisticsCompanyThirdCode))
            return false;
        final Object this$orgSalesmanDeptName = this.getOrgSalesmanDeptName();
        final Object other$orgSalesmanDeptName = other.getOrgSalesmanDeptName();
        if (this$orgSalesmanDeptName == null ? other$orgSalesmanDeptName != null : !this$orgSalesmanDeptName.equals(other$orgSalesmanDeptName))
            return false;
        final Object this$isArSave = this.getIsArSave();
        final Object other$isArSave = other.getIsArSave();
        if (this$isArSave == null ? other$isArSave != null : !this$isArSave.equals(other$isArSave)) return false;
        final Object this$isArVerification = this.getIsArVerification();
        final Object other$isArVerification = other.getIsArVerification();
        if (this$isArVerification == null ? other$isArVerification != null : !this$isArVerification.equals(other$isArVerification))
            return false;
        final Object this$psStoreName = this.getPsStoreName();
        final Object other$psStoreName = other.getPsStoreName();
        if (this$psStoreName == null ? other$psStoreName != null : !this$psStoreName.equals(other$psStoreName))
            return false;
        final Object this$psStoreCode = this.getPsStoreCode();
        final Object other$psStoreCode = other.getPsStoreCode();
        if (this$psStoreCode == null ? other$psStoreCode != null : !this$psStoreCode.equals(other$psStoreCode))
            return false;
        final Object this$isOpenFormalGift = this.getIsOpenFormalGift();
        final Object other$isOpenFormalGift = other.getIsOpenFormalGift();
        if (this$isOpenFormalGift == null ? other$isOpenFormalGift != null : !this$isOpenFormalGift.equals(other$isOpenFormalGift))
            return false;
        final Object this$isHistoryOrder = this.getIsHistoryOrder();
        final Object other$isHistoryOrder = other.getIsHistoryOrder();
        if (this$isHistoryOrder == null ? other$isHistoryOrder != null : !this$isHistoryOrder.equals(other$isHistoryOrder))
            return false;
        final Object this$isArRegister = this.getIsArRegister();
        final Object other$isArRegister = other.getIsArRegister();
        if (this$isArRegister == null ? other$isArRegister != null : !this$isArRegister.equals(other$isArRegister))
            return false;
        final Object this$customerRemark = this.getCustomerRemark();
        final Object other$customerRemark = other.getCustomerRemark();
        if (this$customerRemark == null ? other$customerRemark != null : !this$customerRemark.equals(other$customerRemark))
            return false;
        final Object this$orderInfoDate = this.getOrderInfoDate();
        final Object other$orderInfoDate = other.getOrderInfoDate();
        if (this$orderInfoDate == null ? other$orderInfoDate != null : !this$orderInfoDate.equals(other$orderInfoDate))
            return false;
        final Object this$isAmendUnitPrice = this.getIsAmendUnitPrice();
        final Object other$isAmendUnitPrice = other.getIsAmendUnitPrice();
        if (this$isAmendUnitPrice == null ? other$isAmendUnitPrice != null : !this$isAmendUnitPrice.equals(other$isAmendUnitPrice))
            return false;
        final Object this$customerOrderCode = this.getCustomerOrderCode();
        final Object other$customerOrderCode = other.getCustomerOrderCode();
        if (this$customerOrderCode == null ? other$customerOrderCode != null : !this$customerOrderCode.equals(other$customerOrderCode))
            return false;
        final Object this$payCheckRefuse = this.getPayCheckRefuse();
        final Object other$payCheckRefuse = other.getPayCheckRefuse();
        if (this$payCheckRefuse == null ? other$payCheckRefuse != null : !this$payCheckRefuse.equals(other$payCheckRefuse))
            return false;
        final Object this$isSpecialGiftReason = this.getIsSpecialGiftReason();
        final Object other$isSpecialGiftReason = other.getIsSpecialGiftReason();
        if (this$isSpecialGiftReason == null ? other$isSpecialGiftReason != null : !this$isSpecialGiftReason.equals(other$isSpecialGiftReason))
            return false;
        final Object this$isSpecialGiftReasonExplain = this.getIsSpecialGiftReasonExplain();
        final Object other$isSpecialGiftReasonExplain = other.getIsSpecialGiftReasonExplain();
        if (this$isSpecialGiftReasonExplain == null ? other$isSpecialGiftReasonExplain != null : !this$isSpecialGiftReasonExplain.equals(other$isSpecialGiftReasonExplain))
            return false;
        final Object this$shippingRemark = this.getShippingRemark();
        final Object other$shippingRemark = other.getShippingRemark();
        if (this$shippingRemark == null ? other$shippingRemark != null : !this$shippingRemark.equals(other$shippingRemark))
            return false;
        final Object this$sourceOrderNo = this.getSourceOrderNo();
        final Object other$sourceOrderNo = other.getSourceOrderNo();
        if (this$sourceOrderNo == null ? other$sourceOrderNo != null : !this$sourceOrderNo.equals(other$sourceOrderNo))
            return false;
        final Object this$afterSalesOrderNo = this.getAfterSalesOrderNo();
        final Object other$afterSalesOrderNo = other.getAfterSalesOrderNo();
        if (this$afterSalesOrderNo == null ? other$afterSalesOrderNo != null : !this$afterSalesOrderNo.equals(other$afterSalesOrderNo))
            return false;
        final Object this$sourcePlatformNo = this.getSourcePlatformNo();
        final Object other$sourcePlatformNo = other.getSourcePlatformNo();
        if (this$sourcePlatformNo == null ? other$sourcePlatformNo != null : !this$sourcePlatformNo.equals(other$sourcePlatformNo))
            return false;
        final Object this$sourcePlatformName = this.getSourcePlatformName();
        final Object other$sourcePlatformName = other.getSourcePlatformName();
        if (this$sourcePlatformName == null ? other$sourcePlatformName != null : !this$sourcePlatformName.equals(other$sourcePlatformName))
            return false;
        final Object this$senderName = this.getSenderName();
        final Object other$senderName = other.getSenderName();
        if (this$senderName == null ? other$senderName != null : !this$senderName.equals(other$senderName))
            return false;
        final Object this$senderMobile = this.getSenderMobile();
        final Object other$senderMobile = other.getSenderMobile();
        // Compares the mobile as held in memory, like cusMobile above.
        if (this$senderMobile == null ? other$senderMobile != null : !this$senderMobile.equals(other$senderMobile))
            return false;
        final Object this$senderHashMobile = this.getSenderHashMobile();
        final Object other$senderHashMobile = other.getSenderHashMobile();
        // The hash field is compared separately from the mobile. A mobile updated without its hash
        // yields a combination that differs from both old and new copies.
        if (this$senderHashMobile == null ? other$senderHashMobile != null : !this$senderHashMobile.equals(other$senderHashMobile))
            return false;
        final Object this$senderTomiMobile = this.getSenderTomiMobile();
        final Object other$senderTomiMobile = other.getSenderTomiMobile();
        if (this$senderTomiMobile == null ? other$senderTomiMobile != null : !this$senderTomiMobile.equals(other$senderTomiMobile))
            return false;
        final Object this$senderPhone = this.getSenderPhone();
        final Object other$senderPhone = other.getSenderPhone();
        if (this$senderPhone == null ? other$senderPhone != null : !this$senderPhone.equals(other$senderPhone))
            return false;
        final Object this$senderHashPhone = this.getSenderHashPhone();
        final Object other$senderHashPhone = other.getSenderHashPhone();
        if (this$senderHashPhone == null ? other$senderHashPhone != null : !this$senderHashPhone.equals(other$senderHashPhone))
            return false;
        final Object this$senderTomiPhone = this.getSenderTomiPhone();
        final Object other$senderTomiPhone = other.getSenderTomiPhone();
        if (this$senderTomiPhone == null ? other$senderTomiPhone != null : !this$senderTomiPhone.equals(other$senderTomiPhone))
            return false;
        final Object this$senderRegionProvinceName = this.getSenderRegionProvinceName();
        final Object other$senderRegionProvinceName = other.getSenderRegionProvinceName();
        if (this$senderRegionProvinceName == null ? other$senderRegionProvinceName != null : !this$senderRegionProvinceName.equals(other$senderRegionProvinceName))
            return false;
        final Object this$senderRegionCityName = this.getSenderRegionCityName();
        final Object other$senderRegionCityName = other.getSenderRegionCityName();
        if (this$senderRegionCityName == null ? other$senderRegionCityName != null : !this$senderRegionCityName.equals(other$senderRegionCityName))
            return false;
        final Object this$senderRegionAreaName = this.getSenderRegionAreaName();
        final Object other$senderRegionAreaName = other.getSenderRegionAreaName();
        if (this$senderRegionAreaName == null ? other$senderRegionAreaName != null : !this$senderRegionAreaName.equals(other$senderRegionAreaName))
            return false;
        final Object this$senderAddress = this.getSenderAddress();
        final Object other$senderAddress = other.getSenderAddress();
        if (this$senderAddress == null ? other$senderAddress != null : !this$senderAddress.equals(other$senderAddress))
            return false;
        final Object this$senderZip = this.getSenderZip();
        final Object other$senderZip = other.getSenderZip();
        if (this$senderZip == null ? other$senderZip != null : !this$senderZip.equals(other$senderZip)) return false;
        final Object this$outAuditTime = this.getOutAuditTime();
        final Object other$outAuditTime = other.getOutAuditTime();
        if (this$outAuditTime == null ? other$outAuditTime != null : !this$outAuditTime.equals(other$outAuditTime))
            return false;
        final Object this$sampleCategory = this.getSampleCategory();
        final Object other$sampleCategory = other.getSampleCategory();
        if (this$sampleCategory == null ? other$sampleCategory != null : !this$sampleCategory.equals(other$sampleCategory))
            return false;
        final Object this$isBrandSupport = this.getIsBrandSupport();
        final Object other$isBrandSupport = other.getIsBrandSupport();
        if (this$isBrandSupport == null ? other$isBrandSupport != null : !this$isBrandSupport.equals(other$isBrandSupport))
            return false;
        final Object this$mdmSupplierCode = this.getMdmSupplierCode();
        final Object other$mdmSupplierCode = other.getMdmSupplierCode();
        if (this$mdmSupplierCode == null ? other$mdmSupplierCode != null : !this$mdmSupplierCode.equals(other$mdmSupplierCode))
            return false;
        final Object this$mdmSupplierName = this.getMdmSupplierName();
        final Object other$mdmSupplierName = other.getMdmSupplierName();
        if (this$mdmSupplierName == null ? other$mdmSupplierName != null : !this$mdmSupplierName.equals(other$mdmSupplierName))
            return false;
        final Object this$shippingMethod = this.getShippingMethod();
        final Object other$shippingMethod = other.getShippingMethod();
        if (this$shippingMethod == null ? other$shippingMethod != null : !this$shippingMethod.equals(other$shippingMethod))
            return false;
        final Object this$isSkinShipping = this.getIsSkinShipping();
        final Object other$isSkinShipping = other.getIsSkinShipping();
        if (this$isSkinShipping == null ? other$isSkinShipping != null : !this$isSkinShipping.equals(other$isSkinShipping))
            return false;
        final Object this$oaSubmitTime = this.getOaSubmitTime();
        final Object other$oaSubmitTime = other.getOaSubmitTime();
        if (this$oaSubmitTime == null ? other$oaSubmitTime != null : !this$oaSubmitTime.equals(other$oaSubmitTime))
            return false;
        final Object this$oaCheckTime = this.getOaCheckTime();
        final Object other$oaCheckTime = other.getOaCheckTime();
        if (this$oaCheckTime == null ? other$oaCheckTime != null : !this$oaCheckTime.equals(other$oaCheckTime))
            return false;
        final Object this$paySubmitTime = this.getPaySubmitTime();
        final Object other$paySubmitTime = other.getPaySubmitTime();
        if (this$paySubmitTime == null ? other$paySubmitTime != null : !this$paySubmitTime.equals(other$paySubmitTime))
            return false;
        final Object this$isOmsOutbound = this.getIsOmsOutbound();
        final Object other$isOmsOutbound = other.getIsOmsOutbound();
        if (this$isOmsOutbound == null ? other$isOmsOutbound != null : !this$isOmsOutbound.equals(other$isOmsOutbound))
            return false;
        final Object this$isOmsCancelDelivery = this.getIsOmsCancelDelivery();
        final Object other$isOmsCancelDelivery = other.getIsOmsCancelDelivery();
        if (this$isOmsCancelDelivery == null ? other$isOmsCancelDelivery != null : !this$isOmsCancelDelivery.equals(other$isOmsCancelDelivery))
            return false;
        final Object this$marketingPersonnelCode = this.getMarketingPersonnelCode();
        final Object other$marketingPersonnelCode = other.getMarketingPersonnelCode();
        if (this$marketingPersonnelCode == null ? other$marketingPersonnelCode != null : !this$marketingPersonnelCode.equals(other$marketingPersonnelCode))
            return false;
        final Object this$marketingPersonnelName = this.getMarketingPersonnelName();
        final Object other$marketingPersonnelName = other.getMarketingPersonnelName();
        if (this$marketingPersonnelName == null ? other$marketingPersonnelName != null : !this$marketingPersonnelName.equals(other$marketingPersonnelName))
            return false;
        final Object this$marketingBrandCode = this.getMarketingBrandCode();
        final Object other$marketingBrandCode = other.getMarketingBrandCode();
        if (this$marketingBrandCode == null ? other$marketingBrandCode != null : !this$marketingBrandCode.equals(other$marketingBrandCode))
            return false;
        final Object this$marketingBrandName = this.getMarketingBrandName();
        final Object other$marketingBrandName = other.getMarketingBrandName();
        if (this$marketingBrandName == null ? other$marketingBrandName != null : !this$marketingBrandName.equals(other$marketingBrandName))
            return false;
        final Object this$isAppointWarehouse = this.getIsAppointWarehouse();
        final Object other$isAppointWarehouse = other.getIsAppointWarehouse();
        if (this$isAppointWarehouse == null ? other$isAppointWarehouse != null : !this$isAppointWarehouse.equals(other$isAppointWarehouse))
            return false;
        final Object this$wholeCost = this.getWholeCost();
        final Object other$wholeCost = other.getWholeCost();
        // Scale-sensitive BigDecimal comparison, like the money fields.
        if (this$wholeCost == null ? other$wholeCost != null : !this$wholeCost.equals(other$wholeCost)) return false;
        final Object this$beforeWholeCost = this.getBeforeWholeCost();
        final Object other$beforeWholeCost = other.getBeforeWholeCost();
        if (this$beforeWholeCost == null ? other$beforeWholeCost != null : !this$beforeWholeCost.equals(other$beforeWholeCost))
            return false;
        final Object this$beforeModifyGoodsTotalMoney = this.getBeforeModifyGoodsTotalMoney();
        final Object other$beforeModifyGoodsTotalMoney = other.getBeforeModifyGoodsTotalMoney();
        if (this$beforeModifyGoodsTotalMoney == null ? other$beforeModifyGoodsTotalMoney != null : !this$beforeModifyGoodsTotalMoney.equals(other$beforeModifyGoodsTotalMoney))
            return false;
        final Object this$wholeGross = this.getWholeGross();
        final Object other$wholeGross = other.getWholeGross();
        if (this$wholeGross == null ? other$wholeGross != null : !this$wholeGross.equals(other$wholeGross))
            return false;
        final Object this$beforeModifyGross = this.getBeforeModifyGross();
        final Object other$beforeModifyGross = other.getBeforeModifyGross();
        if (this$beforeModifyGross == null ? other$beforeModifyGross != null : !this$beforeModifyGross.equals(other$beforeModifyGross))
            return false;
        final Object this$wholeGrossMargin = this.getWholeGrossMargin();
        final Object other$wholeGrossMargin = other.getWholeGrossMargin();
        // Margins with the same value at different scales are unequal, for example 0.25 against
        // 0.250.
        if (this$wholeGrossMargin == null ? other$wholeGrossMargin != null : !this$wholeGrossMargin.equals(other$wholeGrossMargin))
            return false;
        final Object this$beforeModifyGrossMargin = this.getBeforeModifyGrossMargin();
        final Object other$beforeModifyGrossMargin = other.getBeforeModifyGrossMargin();
        if (this$beforeModifyGrossMargin == null ? other$beforeModifyGrossMargin != null : !this$beforeModifyGrossMargin.equals(other$beforeModifyGrossMargin))
            return false;
        final Object this$expectDeliveryDate = this.getExpectDeliveryDate();
        final Object other$expectDeliveryDate = other.getExpectDeliveryDate();
        // Date comparison. The insert fill can change this value between copies.
        if (this$expectDeliveryDate == null ? other$expectDeliveryDate != null : !this$expectDeliveryDate.equals(other$expectDeliveryDate))
            return false;
        final Object this$oaDeptCode = this.getOaDeptCode();
        final Object other$oaDeptCode = other.getOaDeptCode();
        if (this$oaDeptCode == null ? other$oaDeptCode != null : !this$oaDeptCode.equals(other$oaDeptCode))
            return false;
        final Object this$oaDeptName = this.getOaDeptName();
        final Object other$oaDeptName = other.getOaDeptName();
        if (this$oaDeptName == null ? other$oaDeptName != null : !this$oaDeptName.equals(other$oaDeptName))
            return false;
        final Object this$isSendSignInMsg = this.getIsSendSignInMsg();
        final Object other$isSendSignInMsg = other.getIsSendSignInMsg();
        if (this$isSendSignInMsg == null ? other$isSendSignInMsg != null : !this$isSendSignInMsg.equals(other$isSendSignInMsg))
            return false;
        final Object this$isSendExpireMsg = this.getIsSendExpireMsg();
        final Object other$isSendExpireMsg = other.getIsSendExpireMsg();
        if (this$isSendExpireMsg == null ? other$isSendExpireMsg != null : !this$isSendExpireMsg.equals(other$isSendExpireMsg))
            return false;
        final Object this$isSaveLogisticsExpense = this.getIsSaveLogisticsExpense();
        final Object other$isSaveLogisticsExpense = other.getIsSaveLogisticsExpense();
        if (this$isSaveLogisticsExpense == null ? other$isSaveLogisticsExpense != null : !this$isSaveLogisticsExpense.equals(other$isSaveLogisticsExpense))
            return false;
        final Object this$isSaveCapitalExpense = this.getIsSaveCapitalExpense();
        final Object other$isSaveCapitalExpense = other.getIsSaveCapitalExpense();
        if (this$isSaveCapitalExpense == null ? other$isSaveCapitalExpense != null : !this$isSaveCapitalExpense.equals(other$isSaveCapitalExpense))
            return false;
        final Object this$cusCustomerCategory = this.getCusCustomerCategory();
        final Object other$cusCustomerCategory = other.getCusCustomerCategory();
        if (this$cusCustomerCategory == null ? other$cusCustomerCategory != null : !this$cusCustomerCategory.equals(other$cusCustomerCategory))
            return false;
        final Object this$submitTime = this.getSubmitTime();
        final Object other$submitTime = other.getSubmitTime();
        if (this$submitTime == null ? other$submitTime != null : !this$submitTime.equals(other$submitTime))
            return false;
        final Object this$shareUrl = this.getShareUrl();
        final Object other$shareUrl = other.getShareUrl();
        // Plain string comparison, so URLs that differ only in case are unequal.
        if (this$shareUrl == null ? other$shareUrl != null : !this$shareUrl.equals(other$shareUrl)) return false;
        final Object this$isSendNoTrackMsg = this.getIsSendNoTrackMsg();
        final Object other$isSendNoTrackMsg = other.getIsSendNoTrackMsg();
        if (this$isSendNoTrackMsg == null ? other$isSendNoTrackMsg != null : !this$isSendNoTrackMsg.equals(other$isSendNoTrackMsg))
            return false;
        final Object this$isNnInvoice = this.getIsNnInvoice();
        final Object other$isNnInvoice = other.getIsNnInvoice();
        if (this$isNnInvoice == null ? other$isNnInvoice != null : !this$isNnInvoice.equals(other$isNnInvoice))
            return false;
        final Object this$isInternalStaff = this.getIsInternalStaff();
        final Object other$isInternalStaff = other.getIsInternalStaff();
        if (this$isInternalStaff == null ? other$isInternalStaff != null : !this$isInternalStaff.equals(other$isInternalStaff))
            return false;
        final Object this$submitUserName = this.getSubmitUserName();
        final Object other$submitUserName = other.getSubmitUserName();
        if (this$submitUserName == null ? other$submitUserName != null : !this$submitUserName.equals(other$submitUserName))
            return false;
        final Object this$cancelReason = this.getCancelReason();
        final Object other$cancelReason = other.getCancelReason();
        if (this$cancelReason == null ? other$cancelReason != null : !this$cancelReason.equals(other$cancelReason))
            return false;
        final Object this$cancelSubmitReason = this.getCancelSubmitReason();
        final Object other$cancelSubmitReason = other.getCancelSubmitReason();
        if (this$cancelSubmitReason == null ? other$cancelSubmitReason != null : !this$cancelSubmitReason.equals(other$cancelSubmitReason))
            return false;
        final Object this$confirmTime = this.getConfirmTime();
        final Object other$confirmTime = other.getConfirmTime();
        // Millisecond Date comparison, like the other time fields.
        if (this$confirmTime == null ? other$confirmTime != null : !this$confirmTime.equals(other$confirmTime))
            return false;
        final Object this$confirmUserName = this.getConfirmUserName();
        final Object other$confirmUserName = other.getConfirmUserName();
        if (this$confirmUserName == null ? other$confirmUserName != null : !this$confirmUserName.equals(other$confirmUserName))
            return false;
        final Object this$cancelTime = this.getCancelTime();
        final Object other$cancelTime = other.getCancelTime();
        if (this$cancelTime == null ? other$cancelTime != null : !this$cancelTime.equals(other$cancelTime))
            return false;
        final Object this$cancelUserName = this.getCancelUserName();
        final Object other$cancelUserName = other.getCancelUserName();
        if (this$cancelUserName == null ? other$cancelUserName != null : !this$cancelUserName.equals(other$cancelUserName))
            return false;
        final Object this$invalidTime = this.getInvalidTime();
        final Object other$invalidTime = other.getInvalidTime();
        if (this$invalidTime == null ? other$invalidTime != null : !this$invalidTime.equals(other$invalidTime))
            return false;
        final Object this$invalidUserName = this.getInvalidUserName();
        final Object other$invalidUserName = other.getInvalidUserName();
        if (this$invalidUserName == null ? other$invalidUserName != null : !this$invalidUserName.equals(other$invalidUserName))
            return false;
        final Object this$checkRejectTime = this.getCheckRejectTime();
        final Object other$checkRejectTime = other.getCheckRejectTime();
        if (this$checkRejectTime == null ? other$checkRejectTime != null : !this$checkRejectTime.equals(other$checkRejectTime))
            return false;
        final Object this$checkRejectUserName = this.getCheckRejectUserName();
        final Object other$checkRejectUserName = other.getCheckRejectUserName();
        if (this$checkRejectUserName == null ? other$checkRejectUserName != null : !this$checkRejectUserName.equals(other$checkRejectUserName))
            return false;
        final Object this$payCheckRejectTime = this.getPayCheckRejectTime();
        final Object other$payCheckRejectTime = other.getPayCheckRejectTime();
        if (this$payCheckRejectTime == null ? other$payCheckRejectTime != null : !this$payCheckRejectTime.equals(other$payCheckRejectTime))
            return false;
        final Object this$payCheckRejectUserName = this.getPayCheckRejectUserName();
        final Object other$payCheckRejectUserName = other.getPayCheckRejectUserName();
        if (this$payCheckRejectUserName == null ? other$payCheckRejectUserName != null : !this$payCheckRejectUserName.equals(other$payCheckRejectUserName))
            return false;
        final Object this$submitCertificateTime = this.getSubmitCertificateTime();
        final Object other$submitCertificateTime = other.getSubmitCertificateTime();
        if (this$submitCertificateTime == null ? other$submitCertificateTime != null : !this$submitCertificateTime.equals(other$submitCertificateTime))
            return false;
        final Object this$cusCertificationCode = this.getCusCertificationCode();
        final Object other$cusCertificationCode = other.getCusCertificationCode();
        if (this$cusCertificationCode == null ? other$cusCertificationCode != null : !this$cusCertificationCode.equals(other$cusCertificationCode))
            return false;
        final Object this$customerRole = this.getCustomerRole();
        final Object other$customerRole = other.getCustomerRole();
        if (this$customerRole == null ? other$customerRole != null : !this$customerRole.equals(other$customerRole))
            return false;
        final Object this$oaOperationCode = this.getOaOperationCode();
        final Object other$oaOperationCode = other.getOaOperationCode();
        if (this$oaOperationCode == null ? other$oaOperationCode != null : !this$oaOperationCode.equals(other$oaOperationCode))
            return false;
        final Object this$actualSingle = this.getActualSingle();
        final Object other$actualSingle = other.getActualSingle();
        if (this$actualSingle == null ? other$actualSingle != null : !this$actualSingle.equals(other$actualSingle))
            return false;
        final Object this$actualSingleType = this.getActualSingleType();
        final Object other$actualSingleType = other.getActualSingleType();
        if (this$actualSingleType == null ? other$actualSingleType != null : !this$actualSingleType.equals(other$actualSingleType))
            return false;
        final Object this$mdmPlatformShopName = this.getMdmPlatformShopName();
        final Object other$mdmPlatformShopName = other.getMdmPlatformShopName();
        if (this$mdmPlatformShopName == null ? other$mdmPlatformShopName != null : !this$mdmPlatformShopName.equals(other$mdmPlatformShopName))
            return false;
        final Object this$mdmPlatformShopCode = this.getMdmPlatformShopCode();
        final Object other$mdmPlatformShopCode = other.getMdmPlatformShopCode();
        if (this$mdmPlatformShopCode == null ? other$mdmPlatformShopCode != null : !this$mdmPlatformShopCode.equals(other$mdmPlatformShopCode))
            return false;
        final Object this$saleCompanyName = this.getSaleCompanyName();
        final Object other$saleCompanyName = other.getSaleCompanyName();
        if (this$saleCompanyName == null ? other$saleCompanyName != null : !this$saleCompanyName.equals(other$saleCompanyName))
            return false;
        final Object this$supplyCompanyName = this.getSupplyCompanyName();
        final Object other$supplyCompanyName = other.getSupplyCompanyName();
        if (this$supplyCompanyName == null ? other$supplyCompanyName != null : !this$supplyCompanyName.equals(other$supplyCompanyName))
            return false;
        final Object this$changedSaleCompanyName = this.getChangedSaleCompanyName();
        final Object other$changedSaleCompanyName = other.getChangedSaleCompanyName();
        // Pending names take part, although the change check looks only at ids.
        if (this$changedSaleCompanyName == null ? other$changedSaleCompanyName != null : !this$changedSaleCompanyName.equals(other$changedSaleCompanyName))
            return false;
        final Object this$changedSupplyCompanyName = this.getChangedSupplyCompanyName();
        final Object other$changedSupplyCompanyName = other.getChangedSupplyCompanyName();
        if (this$changedSupplyCompanyName == null ? other$changedSupplyCompanyName != null : !this$changedSupplyCompanyName.equals(other$changedSupplyCompanyName))
            return false;
        final Object this$mdmLogisticsCompanyTypeCode = this.getMdmLogisticsCompanyTypeCode();
        final Object other$mdmLogisticsCompanyTypeCode = other.getMdmLogisticsCompanyTypeCode();
        if (this$mdmLogisticsCompanyTypeCode == null ? other$mdmLogisticsCompanyTypeCode != null : !this$mdmLogisticsCompanyTypeCode.equals(other$mdmLogisticsCompanyTypeCode))
            return false;
        final Object this$mdmLogisticsCompanyTypeName = this.getMdmLogisticsCompanyTypeName();
        final Object other$mdmLogisticsCompanyTypeName = other.getMdmLogisticsCompanyTypeName();
        if (this$mdmLogisticsCompanyTypeName == null ? other$mdmLogisticsCompanyTypeName != null : !this$mdmLogisticsCompanyTypeName.equals(other$mdmLogisticsCompanyTypeName))
            return false;
        final Object this$mdmLogisticsPlatformName = this.getMdmLogisticsPlatformName();
        final Object other$mdmLogisticsPlatformName = other.getMdmLogisticsPlatformName();
        if (this$mdmLogisticsPlatformName == null ? other$mdmLogisticsPlatformName != null : !this$mdmLogisticsPlatformName.equals(other$mdmLogisticsPlatformName))
            return false;
        final Object this$additionalOrderCode = this.getAdditionalOrderCode();
        final Object other$additionalOrderCode = other.getAdditionalOrderCode();
        if (this$additionalOrderCode == null ? other$additionalOrderCode != null : !this$additionalOrderCode.equals(other$additionalOrderCode))
            return false;
        final Object this$additionalRoundInvalidTime = this.getAdditionalRoundInvalidTime();
        final Object other$additionalRoundInvalidTime = other.getAdditionalRoundInvalidTime();
        if (this$additionalRoundInvalidTime == null ? other$additionalRoundInvalidTime != null : !this$additionalRoundInvalidTime.equals(other$additionalRoundInvalidTime))
            return false;
        final Object this$currentAdditionalRoundOrderCode = this.getCurrentAdditionalRoundOrderCode();
        final Object other$currentAdditionalRoundOrderCode = other.getCurrentAdditionalRoundOrderCode();
        if (this$currentAdditionalRoundOrderCode == null ? other$currentAdditionalRoundOrderCode != null : !this$currentAdditionalRoundOrderCode.equals(other$currentAdditionalRoundOrderCode))
            return false;
        final Object this$predictGeneratesIntegralTime = this.getPredictGeneratesIntegralTime();
        final Object other$predictGeneratesIntegralTime = other.getPredictGeneratesIntegralTime();
        if (this$predictGeneratesIntegralTime == null ? other$predictGeneratesIntegralTime != null : !this$predictGeneratesIntegralTime.equals(other$predictGeneratesIntegralTime))
            return false;
        final Object this$deliveryExpiryDate = this.getDeliveryExpiryDate();
        final Object other$deliveryExpiryDate = other.getDeliveryExpiryDate();
        // Compared as text, so two spellings of the same day in different formats are unequal.
        if (this$deliveryExpiryDate == null ? other$deliveryExpiryDate != null : !this$deliveryExpiryDate.equals(other$deliveryExpiryDate))
            return false;
        final Object this$property = this.getProperty();
        final Object other$property = other.getProperty();
        if (this$property == null ? other$property != null : !this$property.equals(other$property)) return false;
        final Object this$isPartDelivery = this.getIsPartDelivery();
        final Object other$isPartDelivery = other.getIsPartDelivery();
        if (this$isPartDelivery == null ? other$isPartDelivery != null : !this$isPartDelivery.equals(other$isPartDelivery))
            return false;
        final Object this$partDeliveryIsRelease = this.getPartDeliveryIsRelease();
        final Object other$partDeliveryIsRelease = other.getPartDeliveryIsRelease();
        if (this$partDeliveryIsRelease == null ? other$partDeliveryIsRelease != null : !this$partDeliveryIsRelease.equals(other$partDeliveryIsRelease))
            return false;
        final Object this$sapOrderCode = this.getSapOrderCode();
        final Object other$sapOrderCode = other.getSapOrderCode();
        // Last comparison. Adding a new field to equality means adding a block before the final
        // return and a matching line in hashCode.
        if (this$sapOrderCode == null ? other$sapOrderCode != null : !this$sapOrderCode.equals(other$sapOrderCode))
            return false;
        // Reached only when no compared field differed.
        return true;
    }

    /**
     * Hook that equals calls on the other object. Returning true for any OrderInfo means a
     * subclass that does not override it can be equal to a plain OrderInfo.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderInfo;
    }

    /**
     * Mixes the same fields that equals compares, in the same order, so equal objects produce
     * equal hashes. It reads mutable fields, so changing any of them after the object is placed in
     * a HashSet or used as a HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        // Each step computes result * 59 plus the field's hash. int overflow wraps around
        // silently, which is harmless for a hash.
        final int PRIME = 59;
        // Seed value before any field is mixed in.
        int result = 1;
        final Object $cusCustomerId = this.getCusCustomerId();
        // A null field contributes 43 rather than 0, so a null and a value whose hash is 0 do not
        // collide at this step. Worked start: with cusCustomerId null, the result becomes 1 * 59 +
        // 43 = 102.
        result = result * PRIME + ($cusCustomerId == null ? 43 : $cusCustomerId.hashCode());
        final Object $cusCustomerDeptId = this.getCusCustomerDeptId();
        // Continuing the example: a null cusCustomerDeptId gives 102 * 59 + 43 = 6061.
        result = result * PRIME + ($cusCustomerDeptId == null ? 43 : $cusCustomerDeptId.hashCode());
        final Object $cusCustomerType = this.getCusCustomerType();
        // Integer.hashCode is the value itself, so with cusCustomerType 3 the result becomes 6061
        // * 59 + 3 = 357602.
        result = result * PRIME + ($cusCustomerType == null ? 43 : $cusCustomerType.hashCode());
        final Object $mdmDeptId = this.getMdmDeptId();
        // Long.hashCode is (int)(value ^ (value >>> 32)), which equals the value itself for small
        // non-negative ids, for example 1000 gives 1000.
        result = result * PRIME + ($mdmDeptId == null ? 43 : $mdmDeptId.hashCode());
        final Object $cusContractId = this.getCusContractId();
        result = result * PRIME + ($cusContractId == null ? 43 : $cusContractId.hashCode());
        final Object $orgSalesmanId = this.getOrgSalesmanId();
        result = result * PRIME + ($orgSalesmanId == null ? 43 : $orgSalesmanId.hashCode());
        final Object $status = this.getStatus();
        // Status takes part, so a status change alters the hash, consistent with equals.
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $checkStatus = this.getCheckStatus();
        result = result * PRIME + ($checkStatus == null ? 43 : $checkStatus.hashCode());
        final Object $orderSource = this.getOrderSource();
        result = result * PRIME + ($orderSource == null ? 43 : $orderSource.hashCode());
        final Object $orderType = this.getOrderType();
        result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
        final Object $settleType = this.getSettleType();
        result = result * PRIME + ($settleType == null ? 43 : $settleType.hashCode());
        final Object $currencyType = this.getCurrencyType();
        result = result * PRIME + ($currencyType == null ? 43 : $currencyType.hashCode());
        final Object $mdmBelongCompanyId = this.getMdmBelongCompanyId();
        result = result * PRIME + ($mdmBelongCompanyId == null ? 43 : $mdmBelongCompanyId.hashCode());
        final Object $mdmShipWarehouseId = this.getMdmShipWarehouseId();
        result = result * PRIME + ($mdmShipWarehouseId == null ? 43 : $mdmShipWarehouseId.hashCode());
        final Object $skuCount = this.getSkuCount();
        result = result * PRIME + ($skuCount == null ? 43 : $skuCount.hashCode());
        final Object $giftSkuCount = this.getGiftSkuCount();
        result = result * PRIME + ($giftSkuCount == null ? 43 : $giftSkuCount.hashCode());
        final Object $isInvoice = this.getIsInvoice();
        result = result * PRIME + ($isInvoice == null ? 43 : $isInvoice.hashCode());
        final Object $pushStatus = this.getPushStatus();
        result = result * PRIME + ($pushStatus == null ? 43 : $pushStatus.hashCode());
        final Object $isSpecialGift = this.getIsSpecialGift();
        result = result * PRIME + ($isSpecialGift == null ? 43 : $isSpecialGift.hashCode());
        final Object $payCheckStatus = this.getPayCheckStatus();
        result = result * PRIME + ($payCheckStatus == null ? 43 : $payCheckStatus.hashCode());
        final Object $payCheckUserId = this.getPayCheckUserId();
        result = result * PRIME + ($payCheckUserId == null ? 43 : $payCheckUserId.hashCode());
        final Object $payType = this.getPayType();
        result = result * PRIME + ($payType == null ? 43 : $payType.hashCode());
        final Object $pushNum = this.getPushNum();
        // Retry counters take part here as in equals, so an increment moves the object to a
        // different hash.
        result = result * PRIME + ($pushNum == null ? 43 : $pushNum.hashCode());
        final Object $afterSalesStatus = this.getAfterSalesStatus();
        result = result * PRIME + ($afterSalesStatus == null ? 43 : $afterSalesStatus.hashCode());
        final Object $mdmLogisticsCompanyId = this.getMdmLogisticsCompanyId();
        result = result * PRIME + ($mdmLogisticsCompanyId == null ? 43 : $mdmLogisticsCompanyId.hashCode());
        final Object $sgWarehouseId = this.getSgWarehouseId();
        result = result * PRIME + ($sgWarehouseId == null ? 43 : $sgWarehouseId.hashCode());
        final Object $outStoreNoticeTimes = this.getOutStoreNoticeTimes();
        result = result * PRIME + ($outStoreNoticeTimes == null ? 43 : $outStoreNoticeTimes.hashCode());
        final Object $orgSalesmanCauseDeptId = this.getOrgSalesmanCauseDeptId();
        result = result * PRIME + ($orgSalesmanCauseDeptId == null ? 43 : $orgSalesmanCauseDeptId.hashCode());
        final Object $orgSalesmanDeptId = this.getOrgSalesmanDeptId();
        result = result * PRIME + ($orgSalesmanDeptId == null ? 43 : $orgSalesmanDeptId.hashCode());
        final Object $arSaveTimes = this.getArSaveTimes();
        result = result * PRIME + ($arSaveTimes == null ? 43 : $arSaveTimes.hashCode());
        final Object $arVerificationTimes = this.getArVerificationTimes();
        result = result * PRIME + ($arVerificationTimes == null ? 43 : $arVerificationTimes.hashCode());
        final Object $psStoreId = this.getPsStoreId();
        result = result * PRIME + ($psStoreId == null ? 43 : $psStoreId.hashCode());
        final Object $arRegisterTimes = this.getArRegisterTimes();
        result = result * PRIME + ($arRegisterTimes == null ? 43 : $arRegisterTimes.hashCode());
        final Object $sourceOrderId = this.getSourceOrderId();
        result = result * PRIME + ($sourceOrderId == null ? 43 : $sourceOrderId.hashCode());
        final Object $afterSalesOrderId = this.getAfterSalesOrderId();
        result = result * PRIME + ($afterSalesOrderId == null ? 43 : $afterSalesOrderId.hashCode());
        final Object $sourcePlatformId = this.getSourcePlatformId();
        result = result * PRIME + ($sourcePlatformId == null ? 43 : $sourcePlatformId.hashCode());
        final Object $senderRegionProvinceId = this.getSenderRegionProvinceId();
        result = result * PRIME + ($senderRegionProvinceId == null ? 43 : $senderRegionProvinceId.hashCode());
        final Object $senderRegionCityId = this.getSenderRegionCityId();
        result = result * PRIME + ($senderRegionCityId == null ? 43 : $senderRegionCityId.hashCode());
        final Object $senderRegionAreaId = this.getSenderRegionAreaId();
        result = result * PRIME + ($senderRegionAreaId == null ? 43 : $senderRegionAreaId.hashCode());
        final Object $mdmSupplierId = this.getMdmSupplierId();
        result = result * PRIME + ($mdmSupplierId == null ? 43 : $mdmSupplierId.hashCode());
        final Object $marketingPersonnelId = this.getMarketingPersonnelId();
        result = result * PRIME + ($marketingPersonnelId == null ? 43 : $marketingPersonnelId.hashCode());
        final Object $marketingBrandId = this.getMarketingBrandId();
        result = result * PRIME + ($marketingBrandId == null ? 43 : $marketingBrandId.hashCode());
        final Object $oaDeptId = this.getOaDeptId();
        result = result * PRIME + ($oaDeptId == null ? 43 : $oaDeptId.hashCode());
        final Object $oaDingdingDeptId = this.getOaDingdingDeptId();
        result = result * PRIME + ($oaDingdingDeptId == null ? 43 : $oaDingdingDeptId.hashCode());
        final Object $autoInvalidTimes = this.getAutoInvalidTimes();
        result = result * PRIME + ($autoInvalidTimes == null ? 43 : $autoInvalidTimes.hashCode());
        final Object $submitOaTimes = this.getSubmitOaTimes();
        result = result * PRIME + ($submitOaTimes == null ? 43 : $submitOaTimes.hashCode());
        final Object $confirmUserId = this.getConfirmUserId();
        result = result * PRIME + ($confirmUserId == null ? 43 : $confirmUserId.hashCode());
        final Object $cancelUserId = this.getCancelUserId();
        result = result * PRIME + ($cancelUserId == null ? 43 : $cancelUserId.hashCode());
        final Object $invalidUserId = this.getInvalidUserId();
        result = result * PRIME + ($invalidUserId == null ? 43 : $invalidUserId.hashCode());
        final Object $checkRejectUserId = this.getCheckRejectUserId();
        result = result * PRIME + ($checkRejectUserId == null ? 43 : $checkRejectUserId.hashCode());
        final Object $payCheckRejectUserId = this.getPayCheckRejectUserId();
        result = result * PRIME + ($payCheckRejectUserId == null ? 43 : $payCheckRejectUserId.hashCode());
        final Object $isAutoComplete = this.getIsAutoComplete();
        result = result * PRIME + ($isAutoComplete == null ? 43 : $isAutoComplete.hashCode());
        final Object $customerOrderMethod = this.getCustomerOrderMethod();
        result = result * PRIME + ($customerOrderMethod == null ? 43 : $customerOrderMethod.hashCode());
        final Object $actualSingleId = this.getActualSingleId();
        result = result * PRIME + ($actualSingleId == null ? 43 : $actualSingleId.hashCode());
        final Object $mdmPlatformShopId = this.getMdmPlatformShopId();
        result = result * PRIME + ($mdmPlatformShopId == null ? 43 : $mdmPlatformShopId.hashCode());
        final Object $refundOrderInfoId = this.getRefundOrderInfoId();
        // Non-persisted query field. It is included to match equals.
        result = result * PRIME + ($refundOrderInfoId == null ? 43 : $refundOrderInfoId.hashCode());
        final Object $refundOrderStatus = this.getRefundOrderStatus();
        result = result * PRIME + ($refundOrderStatus == null ? 43 : $refundOrderStatus.hashCode());
        final Object $isSplitOrder = this.getIsSplitOrder();
        result = result * PRIME + ($isSplitOrder == null ? 43 : $isSplitOrder.hashCode());
        final Object $splitOrderNum = this.getSplitOrderNum();
        result = result * PRIME + ($splitOrderNum == null ? 43 : $splitOrderNum.hashCode());
        final Object $saleCompanyId = this.getSaleCompanyId();
        result = result * PRIME + ($saleCompanyId == null ? 43 : $saleCompanyId.hashCode());
        final Object $supplyCompanyId = this.getSupplyCompanyId();
        result = result * PRIME + ($supplyCompanyId == null ? 43 : $supplyCompanyId.hashCode());
        final Object $isTemporaryDelivery = this.getIsTemporaryDelivery();
        result = result * PRIME + ($isTemporaryDelivery == null ? 43 : $isTemporaryDelivery.hashCode());
        final Object $isSendPayRemind = this.getIsSendPayRemind();
        result = result * PRIME + ($isSendPayRemind == null ? 43 : $isSendPayRemind.hashCode());
        final Object $changedSaleCompanyId = this.getChangedSaleCompanyId();
        // The pending company ids take part, consistent with their role in equals.
        result = result * PRIME + ($changedSaleCompanyId == null ? 43 : $changedSaleCompanyId.hashCode());
        final Object $changedSupplyCompanyId = this.getChangedSupplyCompanyId();
        result = result * PRIME + ($changedSupplyCompanyId == null ? 43 : $changedSupplyCompanyId.hashCode());
        final Object $mdmLogisticsCompanyTypeId = this.getMdmLogisticsCompanyTypeId();
        result = result * PRIME + ($mdmLogisticsCompanyTypeId == null ? 43 : $mdmLogisticsCompanyTypeId.hashCode());
        final Object $mdmLogisticsPlatformId = this.getMdmLogisticsPlatformId();
        result = result * PRIME + ($mdmLogisticsPlatformId == null ? 43 : $mdmLogisticsPlatformId.hashCode());
        final Object $isSupportOnlinePay = this.getIsSupportOnlinePay();
        // Boolean.hashCode is 1231 for true and 1237 for false, and null contributes 43, so all
        // three states mix differently.
        result = result * PRIME + ($isSupportOnlinePay == null ? 43 : $isSupportOnlinePay.hashCode());
        final Object $isAdditionalOrder = this.getIsAdditionalOrder();
        result = result * PRIME + ($isAdditionalOrder == null ? 43 : $isAdditionalOrder.hashCode());
        final Object $additionalOrderId = this.getAdditionalOrderId();
        result = result * PRIME + ($additionalOrderId == null ? 43 : $additionalOrderId.hashCode());
        final Object $isAdditional = this.getIsAdditional();
        result = result * PRIME + ($isAdditional == null ? 43 : $isAdditional.hashCode());
        final Object $additionalRound = this.getAdditionalRound();
        result = result * PRIME + ($additionalRound == null ? 43 : $additionalRound.hashCode());
        final Object $isGeneratesIntegral = this.getIsGeneratesIntegral();
        result = result * PRIME + ($isGeneratesIntegral == null ? 43 : $isGeneratesIntegral.hashCode());
        final Object $isIntegralRecorded = this.getIsIntegralRecorded();
        result = result * PRIME + ($isIntegralRecorded == null ? 43 : $isIntegralRecorded.hashCode());
        final Object $predictIntegral = this.getPredictIntegral();
        result = result * PRIME + ($predictIntegral == null ? 43 : $predictIntegral.hashCode());
        final Object $isMoq = this.getIsMoq();
        result = result * PRIME + ($isMoq == null ? 43 : $isMoq.hashCode());
        final Object $isPayApportion = this.getIsPayApportion();
        result = result * PRIME + ($isPayApportion == null ? 43 : $isPayApportion.hashCode());
        final Object $partDeliveryReleaseTimes = this.getPartDeliveryReleaseTimes();
        result = result * PRIME + ($partDeliveryReleaseTimes == null ? 43 : $partDeliveryReleaseTimes.hashCode());
        final Object $tradeOrderNo = this.getTradeOrderNo();
        // String hashes are computed from the characters, so equal strings hash alike regardless
        // of instance.
        result = result * PRIME + ($tradeOrderNo == null ? 43 : $tradeOrderNo.hashCode());
        final Object $platOrderNo = this.getPlatOrderNo();
        result = result * PRIME + ($platOrderNo == null ? 43 : $platOrderNo.hashCode());
        final Object $batchNo = this.getBatchNo();
        result = result * PRIME + ($batchNo == null ? 43 : $batchNo.hashCode());
        final Object $batchNoSerial = this.getBatchNoSerial();
        result = result * PRIME + ($batchNoSerial == null ? 43 : $batchNoSerial.hashCode());
        final Object $cusCustomerCode = this.getCusCustomerCode();
        result = result * PRIME + ($cusCustomerCode == null ? 43 : $cusCustomerCode.hashCode());
        final Object $cusCustomerThirdCode = this.getCusCustomerThirdCode();
        result = result * PRIME + ($cusCustomerThirdCode == null ? 43 : $cusCustomerThirdCode.hashCode());
        final Object $cusCustomerName = this.getCusCustomerName();
        result = result * PRIME + ($cusCustomerName == null ? 43 : $cusCustomerName.hashCode());
        final Object $cusMobile = this.getCusMobile();
        result = result * PRIME + ($cusMobile == null ? 43 : $cusMobile.hashCode());
        final Object $mdmDeptName = this.getMdmDeptName();
        result = result * PRIME + ($mdmDeptName == null ? 43 : $mdmDeptName.hashCode());
        final Object $cusContractCode = this.getCusContractCode();
        result = result * PRIME + ($cusContractCode == null ? 43 : $cusContractCode.hashCode());
        final Object $orgSalesmanCode = this.getOrgSalesmanCode();
        result = result * PRIME + ($orgSalesmanCode == null ? 43 : $orgSalesmanCode.hashCode());
        final Object $orgSalesmanThirdCode = this.getOrgSalesmanThirdCode();
        result = result * PRIME + ($orgSalesmanThirdCode == null ? 43 : $orgSalesmanThirdCode.hashCode());
        final Object $orgSalesmanDeptThirdCode = this.getOrgSalesmanDeptThirdCode();
        result = result * PRIME + ($orgSalesmanDeptThirdCode == null ? 43 : $orgSalesmanDeptThirdCode.hashCode());
        final Object $orgSalesmanName = this.getOrgSalesmanName();
        result = result * PRIME + ($orgSalesmanName == null ? 43 : $orgSalesmanName.hashCode());
        final Object $rejectReason = this.getRejectReason();
        result = result * PRIME + ($rejectReason == null ? 43 : $rejectReason.hashCode());
        final Object $mdmBelongCompany = this.getMdmBelongCompany();
        result = result * PRIME + ($mdmBelongCompany == null ? 43 : $mdmBelongCompany.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $nick = this.getNick();
        result = result * PRIME + ($nick == null ? 43 : $nick.hashCode());
        final Object $mdmShipWarehouseName = this.getMdmShipWarehouseName();
        result = result * PRIME + ($mdmShipWarehouseName == null ? 43 : $mdmShipWarehouseName.hashCode());
        final Object $finishTime = this.getFinishTime();
        // Date.hashCode is derived from the millisecond instant, matching Date.equals.
        result = result * PRIME + ($finishTime == null ? 43 : $finishTime.hashCode());
        final Object $payMoney = this.getPayMoney();
        // BigDecimal.hashCode depends on scale, consistent with its equals: 1.0 and 1.00 hash
        // differently.
        result = result * PRIME + ($payMoney == null ? 43 : $payMoney.hashCode());
        final Object $logisticsMoney = this.getLogisticsMoney();
        result = result * PRIME + ($logisticsMoney == null ? 43 : $logisticsMoney.hashCode());
        final Object $commodityMoney = this.getCommodityMoney();
        result = result * PRIME + ($commodityMoney == null ? 43 : $commodityMoney.hashCode());
        final Object $giftCommodityMoney = this.getGiftCommodityMoney();
        result = result * PRIME + ($giftCommodityMoney == null ? 43 : $giftCommodityMoney.hashCode());
        final Object $orderTotalMoney = this.getOrderTotalMoney();
        result = result * PRIME + ($orderTotalMoney == null ? 43 : $orderTotalMoney.hashCode());
        final Object $receivableMoney = this.getReceivableMoney();
        result = result * PRIME + ($receivableMoney == null ? 43 : $receivableMoney.hashCode());
        final Object $orderCheckRemark = this.getOrderCheckRemark();
        result = result * PRIME + ($orderCheckRemark == null ? 43 : $orderCheckRemark.hashCode());
        final Object $financeCheckRemark = this.getFinanceCheckRemark();
        result = result * PRIME + ($financeCheckRemark == null ? 43 : $financeCheckRemark.hashCode());
        final Object $pushRemark = this.getPushRemark();
        result = result * PRIME + ($pushRemark == null ? 43 : $pushRemark.hashCode());
        final Object $pushType = this.getPushType();
        result = result * PRIME + ($pushType == null ? 43 : $pushType.hashCode());
        final Object $oaId = this.getOaId();
        result = result * PRIME + ($oaId == null ? 43 : $oaId.hashCode());
        final Object $payCheckRefuseReason = this.getPayCheckRefuseReason();
        result = result * PRIME + ($payCheckRefuseReason == null ? 43 : $payCheckRefuseReason.hashCode());
        final Object $payCheckTime = this.getPayCheckTime();
        result = result * PRIME + ($payCheckTime == null ? 43 : $payCheckTime.hashCode());
        final Object $payValidTime = this.getPayValidTime();
        result = result * PRIME + ($payValidTime == null ? 43 : $payValidTime.hashCode());
        final Object $payCheckUserName = this.getPayCheckUserName();
        result = result * PRIME + ($payCheckUserName == null ? 43 : $payCheckUserName.hashCode());
        final Object $payTime = this.getPayTime();
        result = result * PRIME + ($payTime == null ? 43 : $payTime.hashCode());
        final Object $shipTime = this.getShipTime();
        result = result * PRIME + ($shipTime == null ? 43 : $shipTime.hashCode());
        final Object $pushResCode = this.getPushResCode();
        result = result * PRIME + ($pushResCode == null ? 43 : $pushResCode.hashCode());
        final Object $mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
        result = result * PRIME + ($mdmLogisticsCompanyName == null ? 43 : $mdmLogisticsCompanyName.hashCode());
        final Object $isOccupyStore = this.getIsOccupyStore();
        result = result * PRIME + ($isOccupyStore == null ? 43 : $isOccupyStore.hashCode());
        final Object $sgWarehouseCode = this.getSgWarehouseCode();
        result = result * PRIME + ($sgWarehouseCode == null ? 43 : $sgWarehouseCode.hashCode());
        final Object $sgWarehouseName = this.getSgWarehouseName();
        result = result * PRIME + ($sgWarehouseName == null ? 43 : $sgWarehouseName.hashCode());
        final Object $sgWarehouseDescription = this.getSgWarehouseDescription();
        result = result * PRIME + ($sgWarehouseDescription == null ? 43 : $sgWarehouseDescription.hashCode());
        final Object $outStoreNoticeStatus = this.getOutStoreNoticeStatus();
        result = result * PRIME + ($outStoreNoticeStatus == null ? 43 : $outStoreNoticeStatus.hashCode());
        final Object $orgSalesmanCauseDeptThirdCode = this.getOrgSalesmanCauseDeptThirdCode();
        result = result * PRIME + ($orgSalesmanCauseDeptThirdCode == null ? 43 : $orgSalesmanCauseDeptThirdCode.hashCode());
        final Object $orgSalesmanCauseDeptName = this.getOrgSalesmanCauseDeptName();
        result = result * PRIME + ($orgSalesmanCauseDeptName == null ? 43 : $orgSalesmanCauseDeptName.hashCode());
        final Object $mdmLogisticsCompanyThirdCode = this.getMdmLogisticsCompanyThirdCode();
        result = result * PRIME + ($mdmLogisticsCompanyThirdCode == null ? 43 : $mdmLogisticsCompanyThirdCode.hashCode());
        final Object $orgSalesmanDeptName = this.getOrgSalesmanDeptName();
        result = result * PRIME + ($orgSalesmanDeptName == null ? 43 : $orgSalesmanDeptName.hashCode());
        final Object $isArSave = this.getIsArSave();
        result = result * PRIME + ($isArSave == null ? 43 : $isArSave.hashCode());
        final Object $isArVerification = this.getIsArVerification();
        result = result * PRIME + ($isArVerification == null ? 43 : $isArVerification.hashCode());
        final Object $psStoreName = this.getPsStoreName();
        result = result * PRIME + ($psStoreName == null ? 43 : $psStoreName.hashCode());
        final Object $psStoreCode = this.getPsStoreCode();
        result = result * PRIME + ($psStoreCode == null ? 43 : $psStoreCode.hashCode());
        final Object $isOpenFormalGift = this.getIsOpenFormalGift();
        result = result * PRIME + ($isOpenFormalGift == null ? 43 : $isOpenFormalGift.hashCode());
        final Object $isHistoryOrder = this.getIsHistoryOrder();
        result = result * PRIME + ($isHistoryOrder == null ? 43 : $isHistoryOrder.hashCode());
        final Object $isArRegister = this.getIsArRegister();
        result = result * PRIME + ($isArRegister == null ? 43 : $isArRegister.hashCode());
        final Object $customerRemark = this.getCustomerRemark();
        result = result * PRIME + ($customerRemark == null ? 43 : $customerRemark.hashCode());
        final Object $orderInfoDate = this.getOrderInfoDate();
        result = result * PRIME + ($orderInfoDate == null ? 43 : $orderInfoDate.hashCode());
        final Object $isAmendUnitPrice = this.getIsAmendUnitPrice();
        result = result * PRIME + ($isAmendUnitPrice == null ? 43 : $isAmendUnitPrice.hashCode());
        final Object $customerOrderCode = this.getCustomerOrderCode();
        result = result * PRIME + ($customerOrderCode == null ? 43 : $customerOrderCode.hashCode());
        final Object $payCheckRefuse = this.getPayCheckRefuse();
        result = result * PRIME + ($payCheckRefuse == null ? 43 : $payCheckRefuse.hashCode());
        final Object $isSpecialGiftReason = this.getIsSpecialGiftReason();
        result = result * PRIME + ($isSpecialGiftReason == null ? 43 : $isSpecialGiftReason.hashCode());
        final Object $isSpecialGiftReasonExplain = this.getIsSpecialGiftReasonExplain();
        result = result * PRIME + ($isSpecialGiftReasonExplain == null ? 43 : $isSpecialGiftReasonExplain.hashCode());
        final Object $shippingRemark = this.getShippingRemark();
        result = result * PRIME + ($shippingRemark == null ? 43 : $shippingRemark.hashCode());
        final Object $sourceOrderNo = this.getSourceOrderNo();
        result = result * PRIME + ($sourceOrderNo == null ? 43 : $sourceOrderNo.hashCode());
        final Object $afterSalesOrderNo = this.getAfterSalesOrderNo();
        result = result * PRIME + ($afterSalesOrderNo == null ? 43 : $afterSalesOrderNo.hashCode());
        final Object $sourcePlatformNo = this.getSourcePlatformNo();
        result = result * PRIME + ($sourcePlatformNo == null ? 43 : $sourcePlatformNo.hashCode());
        final Object $sourcePlatformName = this.getSourcePlatformName();
        result = result * PRIME + ($sourcePlatformName == null ? 43 : $sourcePlatformName.hashCode());
        final Object $senderName = this.getSenderName();
        result = result * PRIME + ($senderName == null ? 43 : $senderName.hashCode());
        final Object $senderMobile = this.getSenderMobile();
        result = result * PRIME + ($senderMobile == null ? 43 : $senderMobile.hashCode());
        final Object $senderHashMobile = this.getSenderHashMobile();
        result = result * PRIME + ($senderHashMobile == null ? 43 : $senderHashMobile.hashCode());
        final Object $senderTomiMobile = this.getSenderTomiMobile();
        result = result * PRIME + ($senderTomiMobile == null ? 43 : $senderTomiMobile.hashCode());
        final Object $senderPhone = this.getSenderPhone();
        result = result * PRIME + ($senderPhone == null ? 43 : $senderPhone.hashCode());
        final Object $senderHashPhone = this.getSenderHashPhone();
        result = result * PRIME + ($senderHashPhone == null ? 43 : $senderHashPhone.hashCode());
        final Object $senderTomiPhone = this.getSenderTomiPhone();
        result = result * PRIME + ($senderTomiPhone == null ? 43 : $senderTomiPhone.hashCode());
        final Object $senderRegionProvinceName = this.getSenderRegionProvinceName();
        result = result * PRIME + ($senderRegionProvinceName == null ? 43 : $senderRegionProvinceName.hashCode());
        final Object $senderRegionCityName = this.getSenderRegionCityName();
        result = result * PRIME + ($senderRegionCityName == null ? 43 : $senderRegionCityName.hashCode());
        final Object $senderRegionAreaName = this.getSenderRegionAreaName();
        result = result * PRIME + ($senderRegionAreaName == null ? 43 : $senderRegionAreaName.hashCode());
        final Object $senderAddress = this.getSenderAddress();
        result = result * PRIME + ($senderAddress == null ? 43 : $senderAddress.hashCode());
        final Object $senderZip = this.getSenderZip();
        result = result * PRIME + ($senderZip == null ? 43 : $senderZip.hashCode());
        final Object $outAuditTime = this.getOutAuditTime();
        result = result * PRIME + ($outAuditTime == null ? 43 : $outAuditTime.hashCode());
        final Object $sampleCategory = this.getSampleCategory();
        result = result * PRIME + ($sampleCategory == null ? 43 : $sampleCategory.hashCode());
        final Object $isBrandSupport = this.getIsBrandSupport();
        result = result * PRIME + ($isBrandSupport == null ? 43 : $isBrandSupport.hashCode());
        final Object $mdmSupplierCode = this.getMdmSupplierCode();
        result = result * PRIME + ($mdmSupplierCode == null ? 43 : $mdmSupplierCode.hashCode());
        final Object $mdmSupplierName = this.getMdmSupplierName();
        result = result * PRIME + ($mdmSupplierName == null ? 43 : $mdmSupplierName.hashCode());
        final Object $shippingMethod = this.getShippingMethod();
        result = result * PRIME + ($shippingMethod == null ? 43 : $shippingMethod.hashCode());
        final Object $isSkinShipping = this.getIsSkinShipping();
        result = result * PRIME + ($isSkinShipping == null ? 43 : $isSkinShipping.hashCode());
        final Object $oaSubmitTime = this.getOaSubmitTime();
        result = result * PRIME + ($oaSubmitTime == null ? 43 : $oaSubmitTime.hashCode());
        final Object $oaCheckTime = this.getOaCheckTime();
        result = result * PRIME + ($oaCheckTime == null ? 43 : $oaCheckTime.hashCode());
        final Object $paySubmitTime = this.getPaySubmitTime();
        result = result * PRIME + ($paySubmitTime == null ? 43 : $paySubmitTime.hashCode());
        final Object $isOmsOutbound = this.getIsOmsOutbound();
        result = result * PRIME + ($isOmsOutbound == null ? 43 : $isOmsOutbound.hashCode());
        final Object $isOmsCancelDelivery = this.getIsOmsCancelDelivery();
        result = result * PRIME + ($isOmsCancelDelivery == null ? 43 : $isOmsCancelDelivery.hashCode());
        final Object $marketingPersonnelCode = this.getMarketingPersonnelCode();
        result = result * PRIME + ($marketingPersonnelCode == null ? 43 : $marketingPersonnelCode.hashCode());
        final Object $marketingPersonnelName = this.getMarketingPersonnelName();
        result = result * PRIME + ($marketingPersonnelName == null ? 43 : $marketingPersonnelName.hashCode());
        final Object $marketingBrandCode = this.getMarketingBrandCode();
        result = result * PRIME + ($marketingBrandCode == null ? 43 : $marketingBrandCode.hashCode());
        final Object $marketingBrandName = this.getMarketingBrandName();
        result = result * PRIME + ($marketingBrandName == null ? 43 : $marketingBrandName.hashCode());
        final Object $isAppointWarehouse = this.getIsAppointWarehouse();
        result = result * PRIME + ($isAppointWarehouse == null ? 43 : $isAppointWarehouse.hashCode());
        final Object $wholeCost = this.getWholeCost();
        // Scale-sensitive like the other BigDecimal fields.
        result = result * PRIME + ($wholeCost == null ? 43 : $wholeCost.hashCode());
        final Object $beforeWholeCost = this.getBeforeWholeCost();
        result = result * PRIME + ($beforeWholeCost == null ? 43 : $beforeWholeCost.hashCode());
        final Object $beforeModifyGoodsTotalMoney = this.getBeforeModifyGoodsTotalMoney();
        result = result * PRIME + ($beforeModifyGoodsTotalMoney == null ? 43 : $beforeModifyGoodsTotalMoney.hashCode());
        final Object $wholeGross = this.getWholeGross();
        result = result * PRIME + ($wholeGross == null ? 43 : $wholeGross.hashCode());
        final Object $beforeModifyGross = this.getBeforeModifyGross();
        result = result * PRIME + ($beforeModifyGross == null ? 43 : $beforeModifyGross.hashCode());
        final Object $wholeGrossMargin = this.getWholeGrossMargin();
        result = result * PRIME + ($wholeGrossMargin == null ? 43 : $wholeGrossMargin.hashCode());
        final Object $beforeModifyGrossMargin = this.getBeforeModifyGrossMargin();
        result = result * PRIME + ($beforeModifyGrossMargin == null ? 43 : $beforeModifyGrossMargin.hashCode());
        final Object $expectDeliveryDate = this.getExpectDeliveryDate();
        result = result * PRIME + ($expectDeliveryDate == null ? 43 : $expectDeliveryDate.hashCode());
        final Object $oaDeptCode = this.getOaDeptCode();
        result = result * PRIME + ($oaDeptCode == null ? 43 : $oaDeptCode.hashCode());
        final Object $oaDeptName = this.getOaDeptName();
        result = result * PRIME + ($oaDeptName == null ? 43 : $oaDeptName.hashCode());
        final Object $isSendSignInMsg = this.getIsSendSignInMsg();
        result = result * PRIME + ($isSendSignInMsg == null ? 43 : $isSendSignInMsg.hashCode());
        final Object $isSendExpireMsg = this.getIsSendExpireMsg();
        result = result * PRIME + ($isSendExpireMsg == null ? 43 : $isSendExpireMsg.hashCode());
        final Object $isSaveLogisticsExpense = this.getIsSaveLogisticsExpense();
        result = result * PRIME + ($isSaveLogisticsExpense == null ? 43 : $isSaveLogisticsExpense.hashCode());
        final Object $isSaveCapitalExpense = this.getIsSaveCapitalExpense();
        result = result * PRIME + ($isSaveCapitalExpense == null ? 43 : $isSaveCapitalExpense.hashCode());
        final Object $cusCustomerCategory = this.getCusCustomerCategory();
        result = result * PRIME + ($cusCustomerCategory == null ? 43 : $cusCustomerCategory.hashCode());
        final Object $submitTime = this.getSubmitTime();
        // Date hash from the millisecond instant.
        result = result * PRIME + ($submitTime == null ? 43 : $submitTime.hashCode());
        final Object $shareUrl = this.getShareUrl();
        result = result * PRIME + ($shareUrl == null ? 43 : $shareUrl.hashCode());
        final Object $isSendNoTrackMsg = this.getIsSendNoTrackMsg();
        result = result * PRIME + ($isSendNoTrackMsg == null ? 43 : $isSendNoTrackMsg.hashCode());
        final Object $isNnInvoice = this.getIsNnInvoice();
        result = result * PRIME + ($isNnInvoice == null ? 43 : $isNnInvoice.hashCode());
        final Object $isInternalStaff = this.getIsInternalStaff();
        result = result * PRIME + ($isInternalStaff == null ? 43 : $isInternalStaff.hashCode());
        final Object $submitUserName = this.getSubmitUserName();
        result = result * PRIME + ($submitUserName == null ? 43 : $submitUserName.hashCode());
        final Object $cancelReason = this.getCancelReason();
        result = result * PRIME + ($cancelReason == null ? 43 : $cancelReason.hashCode());
        final Object $cancelSubmitReason = this.getCancelSubmitReason();
        result = result * PRIME + ($cancelSubmitReason == null ? 43 : $cancelSubmitReason.hashCode());
        final Object $confirmTime = this.getConfirmTime();
        result = result * PRIME + ($confirmTime == null ? 43 : $confirmTime.hashCode());
        final Object $confirmUserName = this.getConfirmUserName();
        result = result * PRIME + ($confirmUserName == null ? 43 : $confirmUserName.hashCode());
        final Object $cancelTime = this.getCancelTime();
        result = result * PRIME + ($cancelTime == null ? 43 : $cancelTime.hashCode());
        final Object $cancelUserName = this.getCancelUserName();
        result = result * PRIME + ($cancelUserName == null ? 43 : $cancelUserName.hashCode());
        final Object $invalidTime = this.getInvalidTime();
        result = result * PRIME + ($invalidTime == null ? 43 : $invalidTime.hashCode());
        final Object $invalidUserName = this.getInvalidUserName();
        result = result * PRIME + ($invalidUserName == null ? 43 : $invalidUserName.hashCode());
        final Object $checkRejectTime = this.getCheckRejectTime();
        result = result * PRIME + ($checkRejectTime == null ? 43 : $checkRejectTime.hashCode());
        final Object $checkRejectUserName = this.getCheckRejectUserName();
        result = result * PRIME + ($checkRejectUserName == null ? 43 : $checkRejectUserName.hashCode());
        final Object $payCheckRejectTime = this.getPayCheckRejectTime();
        result = result * PRIME + ($payCheckRejectTime == null ? 43 : $payCheckRejectTime.hashCode());
        final Object $payCheckRejectUserName = this.getPayCheckRejectUserName();
        result = result * PRIME + ($payCheckRejectUserName == null ? 43 : $payCheckRejectUserName.hashCode());
        final Object $submitCertificateTime = this.getSubmitCertificateTime();
        result = result * PRIME + ($submitCertificateTime == null ? 43 : $submitCertificateTime.hashCode());
        final Object $cusCertificationCode = this.getCusCertificationCode();
        result = result * PRIME + ($cusCertificationCode == null ? 43 : $cusCertificationCode.hashCode());
        final Object $customerRole = this.getCustomerRole();
        result = result * PRIME + ($customerRole == null ? 43 : $customerRole.hashCode());
        final Object $oaOperationCode = this.getOaOperationCode();
        result = result * PRIME + ($oaOperationCode == null ? 43 : $oaOperationCode.hashCode());
        final Object $actualSingle = this.getActualSingle();
        result = result * PRIME + ($actualSingle == null ? 43 : $actualSingle.hashCode());
        final Object $actualSingleType = this.getActualSingleType();
        result = result * PRIME + ($actualSingleType == null ? 43 : $actualSingleType.hashCode());
        final Object $mdmPlatformShopName = this.getMdmPlatformShopName();
        result = result * PRIME + ($mdmPlatformShopName == null ? 43 : $mdmPlatformShopName.hashCode());
        final Object $mdmPlatformShopCode = this.getMdmPlatformShopCode();
        result = result * PRIME + ($mdmPlatformShopCode == null ? 43 : $mdmPlatformShopCode.hashCode());
        final Object $saleCompanyName = this.getSaleCompanyName();
        result = result * PRIME + ($saleCompanyName == null ? 43 : $saleCompanyName.hashCode());
        final Object $supplyCompanyName = this.getSupplyCompanyName();
        result = result * PRIME + ($supplyCompanyName == null ? 43 : $supplyCompanyName.hashCode());
        final Object $changedSaleCompanyName = this.getChangedSaleCompanyName();
        result = result * PRIME + ($changedSaleCompanyName == null ? 43 : $changedSaleCompanyName.hashCode());
        final Object $changedSupplyCompanyName = this.getChangedSupplyCompanyName();
        result = result * PRIME + ($changedSupplyCompanyName == null ? 43 : $changedSupplyCompanyName.hashCode());
        final Object $mdmLogisticsCompanyTypeCode = this.getMdmLogisticsCompanyTypeCode();
        result = result * PRIME + ($mdmLogisticsCompanyTypeCode == null ? 43 : $mdmLogisticsCompanyTypeCode.hashCode());
        final Object $mdmLogisticsCompanyTypeName = this.getMdmLogisticsCompanyTypeName();
        result = result * PRIME + ($mdmLogisticsCompanyTypeName == null ? 43 : $mdmLogisticsCompanyTypeName.hashCode());
        final Object $mdmLogisticsPlatformName = this.getMdmLogisticsPlatformName();
        result = result * PRIME + ($mdmLogisticsPlatformName == null ? 43 : $mdmLogisticsPlatformName.hashCode());
        final Object $additionalOrderCode = this.getAdditionalOrderCode();
        result = result * PRIME + ($additionalOrderCode == null ? 43 : $additionalOrderCode.hashCode());
        final Object $additionalRoundInvalidTime = this.getAdditionalRoundInvalidTime();
        result = result * PRIME + ($additionalRoundInvalidTime == null ? 43 : $additionalRoundInvalidTime.hashCode());
        final Object $currentAdditionalRoundOrderCode = this.getCurrentAdditionalRoundOrderCode();
        result = result * PRIME + ($currentAdditionalRoundOrderCode == null ? 43 : $currentAdditionalRoundOrderCode.hashCode());
        final Object $predictGeneratesIntegralTime = this.getPredictGeneratesIntegralTime();
        result = result * PRIME + ($predictGeneratesIntegralTime == null ? 43 : $predictGeneratesIntegralTime.hashCode());
        final Object $deliveryExpiryDate = this.getDeliveryExpiryDate();
        result = result * PRIME + ($deliveryExpiryDate == null ? 43 : $deliveryExpiryDate.hashCode());
        final Object $property = this.getProperty();
        result = result * PRIME + ($property == null ? 43 : $property.hashCode());
        final Object $isPartDelivery = this.getIsPartDelivery();
        result = result * PRIME + ($isPartDelivery == null ? 43 : $isPartDelivery.hashCode());
        final Object $partDeliveryIsRelease = this.getPartDeliveryIsRelease();
        result = result * PRIME + ($partDeliveryIsRelease == null ? 43 : $partDeliveryIsRelease.hashCode());
        final Object $sapOrderCode = this.getSapOrderCode();
        // Last field mixed in, matching the last comparison in equals.
        result = result * PRIME + ($sapOrderCode == null ? 43 : $sapOrderCode.hashCode());
        // The result can be any int, including negative values after overflow. Hash-based
        // collections accept that.
        return result;
    }
}
