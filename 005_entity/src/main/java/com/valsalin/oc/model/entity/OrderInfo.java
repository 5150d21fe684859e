package com.valsalin.oc.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.model.anntation.EnDecryptField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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

    public boolean saleCompanyIsChanged() {
        return changedSaleCompanyId != null && !changedSaleCompanyId.equals(saleCompanyId);
    }

    public boolean supplyCompanyIsChanged() {
        return changedSupplyCompanyId != null && !changedSupplyCompanyId.equals(supplyCompanyId);
    }

    public void setNewCompany() {
        if (this.saleCompanyIsChanged()) {
            this.saleCompanyId =  this.changedSaleCompanyId;
            this.saleCompanyName =  this.changedSaleCompanyName;
        }

        if (this.supplyCompanyIsChanged()) {
            this.supplyCompanyId =  this.changedSupplyCompanyId;
            this.supplyCompanyName =  this.changedSupplyCompanyName;
        }
    }

    public String getTradeOrderNo() {
        return tradeOrderNo;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getBatchNoSerial() {
        return batchNoSerial;
    }

    public Long getCusCustomerId() {
        return cusCustomerId;
    }

    public String getCusCustomerCode() {
        return cusCustomerCode;
    }

    public Long getCusCustomerDeptId() {
        return cusCustomerDeptId;
    }

    public String getCusCustomerThirdCode() {
        return cusCustomerThirdCode;
    }

    public String getCusCustomerName() {
        return cusCustomerName;
    }

    public Integer getCusCustomerType() {
        return cusCustomerType;
    }

    public String getCusMobile() {
        return cusMobile;
    }

    public Long getMdmDeptId() {
        return mdmDeptId;
    }

    public String getMdmDeptName() {
        return mdmDeptName;
    }

    public Long getCusContractId() {
        return cusContractId;
    }

    public String getCusContractCode() {
        return cusContractCode;
    }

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

    public String getOrgSalesmanName() {
        return orgSalesmanName;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Integer getSettleType() {
        return settleType;
    }

    public Integer getCurrencyType() {
        return currencyType;
    }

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

    public Long getMdmShipWarehouseId() {
        return mdmShipWarehouseId;
    }

    public String getMdmShipWarehouseName() {
        return mdmShipWarehouseName;
    }

    public Integer getSkuCount() {
        return skuCount;
    }

    public Integer getGiftSkuCount() {
        return giftSkuCount;
    }

    public Integer getIsInvoice() {
        return isInvoice;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public BigDecimal getLogisticsMoney() {
        return logisticsMoney;
    }

    public BigDecimal getCommodityMoney() {
        return commodityMoney;
    }

    public BigDecimal getGiftCommodityMoney() {
        return giftCommodityMoney;
    }

    public BigDecimal getOrderTotalMoney() {
        return orderTotalMoney;
    }

    public BigDecimal getReceivableMoney() {
        return receivableMoney;
    }

    public String getOrderCheckRemark() {
        return orderCheckRemark;
    }

    public String getFinanceCheckRemark() {
        return financeCheckRemark;
    }

    public Integer getPushStatus() {
        return pushStatus;
    }

    public String getPushRemark() {
        return pushRemark;
    }

    public String getPushType() {
        return pushType;
    }

    public Integer getIsSpecialGift() {
        return isSpecialGift;
    }

    public String getOaId() {
        return oaId;
    }

    public Integer getPayCheckStatus() {
        return payCheckStatus;
    }

    public String getPayCheckRefuseReason() {
        return payCheckRefuseReason;
    }

    public Date getPayCheckTime() {
        return payCheckTime;
    }

    public Date getPayValidTime() {
        return payValidTime;
    }

    public Long getPayCheckUserId() {
        return payCheckUserId;
    }

    public String getPayCheckUserName() {
        return payCheckUserName;
    }

    public Integer getPayType() {
        return payType;
    }

    public Date getPayTime() {
        return payTime;
    }

    public Date getShipTime() {
        return shipTime;
    }

    public Integer getPushNum() {
        return pushNum;
    }

    public String getPushResCode() {
        return pushResCode;
    }

    public Integer getAfterSalesStatus() {
        return afterSalesStatus;
    }

    public Long getMdmLogisticsCompanyId() {
        return mdmLogisticsCompanyId;
    }

    public String getMdmLogisticsCompanyName() {
        return mdmLogisticsCompanyName;
    }

    public String getIsOccupyStore() {
        return isOccupyStore;
    }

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

    public String getOutStoreNoticeStatus() {
        return outStoreNoticeStatus;
    }

    public Integer getOutStoreNoticeTimes() {
        return outStoreNoticeTimes;
    }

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

    public Long getOrgSalesmanDeptId() {
        return orgSalesmanDeptId;
    }

    public String getOrgSalesmanDeptName() {
        return orgSalesmanDeptName;
    }

    public String getIsArSave() {
        return isArSave;
    }

    public String getIsArVerification() {
        return isArVerification;
    }

    public Integer getArSaveTimes() {
        return arSaveTimes;
    }

    public Integer getArVerificationTimes() {
        return arVerificationTimes;
    }

    public Long getPsStoreId() {
        return psStoreId;
    }

    public String getPsStoreName() {
        return psStoreName;
    }

    public String getPsStoreCode() {
        return psStoreCode;
    }

    public String getIsOpenFormalGift() {
        return isOpenFormalGift;
    }

    public String getIsHistoryOrder() {
        return isHistoryOrder;
    }

    public String getIsArRegister() {
        return isArRegister;
    }

    public Integer getArRegisterTimes() {
        return arRegisterTimes;
    }

    public String getCustomerRemark() {
        return customerRemark;
    }

    public Date getOrderInfoDate() {
        return orderInfoDate;
    }

    public String getIsAmendUnitPrice() {
        return isAmendUnitPrice;
    }

    public String getCustomerOrderCode() {
        return customerOrderCode;
    }

    public String getPayCheckRefuse() {
        return payCheckRefuse;
    }

    public String getIsSpecialGiftReason() {
        return isSpecialGiftReason;
    }

    public String getIsSpecialGiftReasonExplain() {
        return isSpecialGiftReasonExplain;
    }

    public String getShippingRemark() {
        return shippingRemark;
    }

    public Long getSourceOrderId() {
        return sourceOrderId;
    }

    public String getSourceOrderNo() {
        return sourceOrderNo;
    }

    public Long getAfterSalesOrderId() {
        return afterSalesOrderId;
    }

    public String getAfterSalesOrderNo() {
        return afterSalesOrderNo;
    }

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

    public String getSampleCategory() {
        return sampleCategory;
    }

    public String getIsBrandSupport() {
        return isBrandSupport;
    }

    public Long getMdmSupplierId() {
        return mdmSupplierId;
    }

    public String getMdmSupplierCode() {
        return mdmSupplierCode;
    }

    public String getMdmSupplierName() {
        return mdmSupplierName;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public String getIsSkinShipping() {
        return isSkinShipping;
    }

    public Date getOaSubmitTime() {
        return oaSubmitTime;
    }

    public Date getOaCheckTime() {
        return oaCheckTime;
    }

    public Date getPaySubmitTime() {
        return paySubmitTime;
    }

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

    public Long getMarketingBrandId() {
        return marketingBrandId;
    }

    public String getMarketingBrandCode() {
        return marketingBrandCode;
    }

    public String getMarketingBrandName() {
        return marketingBrandName;
    }

    public String getIsAppointWarehouse() {
        return isAppointWarehouse;
    }

    public BigDecimal getWholeCost() {
        return wholeCost;
    }

    public BigDecimal getBeforeWholeCost() {
        return beforeWholeCost;
    }

    public BigDecimal getBeforeModifyGoodsTotalMoney() {
        return beforeModifyGoodsTotalMoney;
    }

    public BigDecimal getWholeGross() {
        return wholeGross;
    }

    public BigDecimal getBeforeModifyGross() {
        return beforeModifyGross;
    }

    public BigDecimal getWholeGrossMargin() {
        return wholeGrossMargin;
    }

    public BigDecimal getBeforeModifyGrossMargin() {
        return beforeModifyGrossMargin;
    }

    public Date getExpectDeliveryDate() {
        return expectDeliveryDate;
    }

    public Long getOaDeptId() {
        return oaDeptId;
    }

}
