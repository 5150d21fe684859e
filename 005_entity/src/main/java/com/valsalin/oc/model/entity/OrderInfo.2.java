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

@TableName(value = "oc_order_info")
public class OrderInfo extends BaseDo implements Serializable {

    private String mdmLogisticsCompanyThirdCode;

    /**  业务人员部门id **/
    private Long orgSalesmanDeptId;
    /**  业务人员部门名称 **/
    private String orgSalesmanDeptName;

    /**  AR单是否已保存 0:否 1:是 **/
    private String isArSave;
    /**  AR单是否已复核 0:否 1:是 **/
    private String isArVerification;
    /** AR单被驳回次数 **/
    private Integer arSaveTimes;
    /** AR单复核驳回次数(被推单次数) **/
    private Integer arVerificationTimes;

    /** 销售仓库id **/
    private Long psStoreId;
    /** 销售仓库名称 **/
    private String psStoreName;
    /** 销售仓库仓库编号 **/
    private String psStoreCode;

    /** 是否开正式赠品单 0 否 1 是 **/
    private String isOpenFormalGift;
    /**  是否历史订单，0否，1是  补录订单**/
    private String isHistoryOrder;
    /**  AR登记是否通过，0否，1是 **/
    private String isArRegister;
    /** AR登记被驳回次数 **/
    private Integer arRegisterTimes;
    /** 客户下单备注 **/
    private String customerRemark;

    /** 下单时间 **/
    private Date orderInfoDate;
    /**  是否修改商品价格 0否 1是 **/
    private String isAmendUnitPrice;

    /** 客户单号 **/
    private String customerOrderCode;

    /**  财务驳回原因  **/
    private String payCheckRefuse;

    /**  特殊赠品单选择原因 1：活动赠品，2：补拍，3：其他  **/
    private String isSpecialGiftReason;
    /**  1：活动赠品，2：补拍，3：其他  **/
    private String isSpecialGiftReasonExplain;


    /**  中转仓备注  **/
    private String shippingRemark;

    /**  原sourceOrderId **/
    private Long sourceOrderId;
    /**  原sourceOrderNo  **/
    private String sourceOrderNo;

    /** 售后退入订单id **/
    private Long afterSalesOrderId;

    /** 售后退入订单编号 **/
    private String afterSalesOrderNo;

    /** 平台店铺 **/
    private Long sourcePlatformId;
    /** 平台店铺编码 **/
    private String sourcePlatformNo;
    /** 平台名称 **/
    private String sourcePlatformName;

    /********************************发件人信息************************************/
    /** 寄件人姓名 **/
    private String senderName;
    /** 寄件人加密手机 **/
    @EnDecryptField
    private String senderMobile;
    /** hash码 **/
    private String senderHashMobile;
    /** 寄件人掩码手机 **/
    private String senderTomiMobile;
    /** 寄件人座机 **/
    @EnDecryptField
    private String senderPhone;
    /** hash码 **/
    private String senderHashPhone;
    /** 寄件人掩码座机 **/
    private String senderTomiPhone;
    /** 省份ID **/
    private Long senderRegionProvinceId;
    /** 省份名称 **/
    private String senderRegionProvinceName;
    /** 城市ID **/
    private Long senderRegionCityId;
    /** 城市名称 **/
    private String senderRegionCityName;
    /** 区域id **/
    private Long senderRegionAreaId;
    /** 区域名 **/
    private String senderRegionAreaName;

    /** 寄件人详细地址 **/
    @EnDecryptField
    private String senderAddress;
    /** 寄件人邮编 **/
    private String senderZip;

    /**  出库审核通过时间 **/
    private Date outAuditTime;

    /**  样品/产品  **/
    private String sampleCategory;

    /**  是否品牌推广 0否 1是  **/
    private String isBrandSupport;

    /**  商品供应商id **/
    private Long mdmSupplierId;
    /**  商品供应商编码 **/
    private String mdmSupplierCode;
    /**  商品供应商名称  **/
    private String mdmSupplierName;

    /** 配送方式  快递 自提  物流  **/
    private String shippingMethod;
    /**  0否 1是 :皮肤管理仓快递清单打印使用  **/
    private String isSkinShipping;

    /**  操作员提审OA时间  **/
    private Date oaSubmitTime;
    /**  oa审核通过时间  **/
    private Date oaCheckTime;
    /**  操作员提审FINANCE时间  **/
    private Date paySubmitTime;
    /**  是否OMS出库  0否 1是 **/
    private String isOmsOutbound;
    /**  是否OMS取消发货  0否 1是 **/
    private String isOmsCancelDelivery;

    /**  营销下单审核人  **/
    private Long marketingPersonnelId;
    private String marketingPersonnelCode;
    private String marketingPersonnelName;
    /**  供应商品牌  **/
    private Long marketingBrandId;
    private String marketingBrandCode;
    private String marketingBrandName;

    /**  是否指定仓库 0否 1是 **/
    private String isAppointWarehouse;

    /**  订单整体库存成本  **/
    private BigDecimal wholeCost;
    /**  调整前订单整体库存成本  **/
    private BigDecimal beforeWholeCost;
    /**  调整商品明细前金额  **/
    private BigDecimal beforeModifyGoodsTotalMoney;
    /**  备货总毛利  **/
    private BigDecimal wholeGross;
    /**  修改前备货总毛利  **/
    private BigDecimal beforeModifyGross;
    /**  备货总毛利率  **/
    private BigDecimal wholeGrossMargin;
    /**  修改前备货总毛利率  **/
    private BigDecimal beforeModifyGrossMargin;

    /**  期望交货时间  **/
    @TableField(fill = FieldFill.INSERT)
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date expectDeliveryDate;

    /**  OA审批部门 **/
    private Long oaDeptId;
    private String oaDeptCode;
    private String oaDeptName;
    private Long oaDingdingDeptId;

    /** 自动作废次数 **/
    private Integer autoInvalidTimes;
    /** 是否发送签收短信 0：否 1: 是 **/
    private String isSendSignInMsg;
    /** 是否短信提醒处理 0：否 1: 是 **/
    private String isSendExpireMsg;


    /** 提审OA次数 **/
    private Integer submitOaTimes;
    /**  是否使用物流运费额度 **/
    private String isSaveLogisticsExpense;
    /** 是否使用结算费额度 **/
    private String isSaveCapitalExpense;

    /**  注册前、注册后、注册中、终端直供、做账  **/
    private String cusCustomerCategory;

    /** 提审时间 **/
    private Date submitTime;

    /** 订单分享链接 **/
    private String shareUrl;
    /** 是否发送无物流信息 0：否 1: 是 **/
    private String isSendNoTrackMsg;

    /**  是否合单发票  **/
    private String isNnInvoice;

    /**  是否内配单  **/
    private String isInternalStaff;

    /**  提审人  **/
    private String submitUserName;

    /** 提审OA申请原因 **/
    private String cancelReason;

    /** 作废原因  **/
    private String cancelSubmitReason;

    /** 确认时间 **/
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date confirmTime;

    /** 确认人 **/
    private Long confirmUserId;

    /** 确认人名称 **/
    private String confirmUserName;


    /** 申请作废时间 **/
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date cancelTime;

    /** 申请作废人 **/
    private Long cancelUserId;

    /** 申请作废人名称 **/
    private String cancelUserName;

    /** 作废时间 **/
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date invalidTime;

    /** 作废人 **/
    private Long invalidUserId;

    /** 作废人名称 **/
    private String invalidUserName;

    /** 驳回时间 **/
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date checkRejectTime;

    /** 驳回人 **/
    private Long checkRejectUserId;

    /** 驳回人名称 **/
    private String checkRejectUserName;

    /** 财务驳回时间 **/
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date payCheckRejectTime;

    /** 财务驳回人 **/
    private Long payCheckRejectUserId;

    /** 财务驳回人名称 **/
    private String payCheckRejectUserName;
    /**   是否智能生单 0 否 1 是  **/
    private Integer isAutoComplete;

    /** 完善单据提交认证时间 **/
    private Date submitCertificateTime;
    /*客户法人信息code*/
    private String cusCertificationCode;
    /**  客户财务对接人角色  **/
    private String customerRole;

    /**  下单方式 **/
    private Integer customerOrderMethod;

    /** 客户方根据系统生成的OA运营审批code **/
    private String oaOperationCode;

    /**  所属实体单信息  **/
    private String actualSingle;

    private Long actualSingleId;

    private String actualSingleType;

    /**  指定平台店铺  **/
    private Long mdmPlatformShopId;
    private String mdmPlatformShopName;
    private String mdmPlatformShopCode;

    /**  退单表id  **/
    @TableField(exist = false)
    private Long refundOrderInfoId;
    /**  平台退单表可用状态  **/
    @TableField(exist = false)
    private Integer refundOrderStatus;


    /**  订单是否拆分过  **/
    private Integer isSplitOrder;
    /**  订单已拆分单数量  **/
    private Integer splitOrderNum;

    /**  所属销售公司  **/
    private Long saleCompanyId;
    private String saleCompanyName;

    public void setMdmLogisticsCompanyThirdCode(final String mdmLogisticsCompanyThirdCode) {
        this.mdmLogisticsCompanyThirdCode = mdmLogisticsCompanyThirdCode;
    }

    public void setOrgSalesmanDeptId(final Long orgSalesmanDeptId) {
        this.orgSalesmanDeptId = orgSalesmanDeptId;
    }

    public void setOrgSalesmanDeptName(final String orgSalesmanDeptName) {
        this.orgSalesmanDeptName = orgSalesmanDeptName;
    }

    public void setIsArSave(final String isArSave) {
        this.isArSave = isArSave;
    }

    public void setIsArVerification(final String isArVerification) {
        this.isArVerification = isArVerification;
    }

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

    public void setCustomerRemark(final String customerRemark) {
        this.customerRemark = customerRemark;
    }

    public void setOrderInfoDate(final Date orderInfoDate) {
        this.orderInfoDate = orderInfoDate;
    }

    public void setIsAmendUnitPrice(final String isAmendUnitPrice) {
        this.isAmendUnitPrice = isAmendUnitPrice;
    }

    public void setCustomerOrderCode(final String customerOrderCode) {
        this.customerOrderCode = customerOrderCode;
    }

    public void setPayCheckRefuse(final String payCheckRefuse) {
        this.payCheckRefuse = payCheckRefuse;
    }

    public void setIsSpecialGiftReason(final String isSpecialGiftReason) {
        this.isSpecialGiftReason = isSpecialGiftReason;
    }

    public void setIsSpecialGiftReasonExplain(final String isSpecialGiftReasonExplain) {
        this.isSpecialGiftReasonExplain = isSpecialGiftReasonExplain;
    }

    public void setShippingRemark(final String shippingRemark) {
        this.shippingRemark = shippingRemark;
    }

    public void setSourceOrderId(final Long sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public void setSourceOrderNo(final String sourceOrderNo) {
        this.sourceOrderNo = sourceOrderNo;
    }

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

    public void setSenderMobile(final String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public void setSenderHashMobile(final String senderHashMobile) {
        this.senderHashMobile = senderHashMobile;
    }

    public void setSenderTomiMobile(final String senderTomiMobile) {
        this.senderTomiMobile = senderTomiMobile;
    }

    public void setSenderPhone(final String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public void setSenderHashPhone(final String senderHashPhone) {
        this.senderHashPhone = senderHashPhone;
    }

    public void setSenderTomiPhone(final String senderTomiPhone) {
        this.senderTomiPhone = senderTomiPhone;
    }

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

    public void setOaSubmitTime(final Date oaSubmitTime) {
        this.oaSubmitTime = oaSubmitTime;
    }

    public void setOaCheckTime(final Date oaCheckTime) {
        this.oaCheckTime = oaCheckTime;
    }

    public void setPaySubmitTime(final Date paySubmitTime) {
        this.paySubmitTime = paySubmitTime;
    }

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

    public void setWholeCost(final BigDecimal wholeCost) {
        this.wholeCost = wholeCost;
    }

    public void setBeforeWholeCost(final BigDecimal beforeWholeCost) {
        this.beforeWholeCost = beforeWholeCost;
    }

    public void setBeforeModifyGoodsTotalMoney(final BigDecimal beforeModifyGoodsTotalMoney) {
        this.beforeModifyGoodsTotalMoney = beforeModifyGoodsTotalMoney;
    }

    public void setWholeGross(final BigDecimal wholeGross) {
        this.wholeGross = wholeGross;
    }

    public void setBeforeModifyGross(final BigDecimal beforeModifyGross) {
        this.beforeModifyGross = beforeModifyGross;
    }

    public void setWholeGrossMargin(final BigDecimal wholeGrossMargin) {
        this.wholeGrossMargin = wholeGrossMargin;
    }

    public void setBeforeModifyGrossMargin(final BigDecimal beforeModifyGrossMargin) {
        this.beforeModifyGrossMargin = beforeModifyGrossMargin;
    }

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

    public void setAutoInvalidTimes(final Integer autoInvalidTimes) {
        this.autoInvalidTimes = autoInvalidTimes;
    }

    public void setIsSendSignInMsg(final String isSendSignInMsg) {
        this.isSendSignInMsg = isSendSignInMsg;
    }

    public void setIsSendExpireMsg(final String isSendExpireMsg) {
        this.isSendExpireMsg = isSendExpireMsg;
    }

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

    public void setConfirmTime(final Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public void setConfirmUserId(final Long confirmUserId) {
        this.confirmUserId = confirmUserId;
    }

    public void setConfirmUserName(final String confirmUserName) {
        this.confirmUserName = confirmUserName;
    }

    public void setCancelTime(final Date cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCancelUserId(final Long cancelUserId) {
        this.cancelUserId = cancelUserId;
    }

    public void setCancelUserName(final String cancelUserName) {
        this.cancelUserName = cancelUserName;
    }

    public void setInvalidTime(final Date invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setInvalidUserId(final Long invalidUserId) {
        this.invalidUserId = invalidUserId;
    }

    public void setInvalidUserName(final String invalidUserName) {
        this.invalidUserName = invalidUserName;
    }

    public void setCheckRejectTime(final Date checkRejectTime) {
        this.checkRejectTime = checkRejectTime;
    }

    public void setCheckRejectUserId(final Long checkRejectUserId) {
        this.checkRejectUserId = checkRejectUserId;
    }

    public void setCheckRejectUserName(final String checkRejectUserName) {
        this.checkRejectUserName = checkRejectUserName;
    }

    public void setPayCheckRejectTime(final Date payCheckRejectTime) {
        this.payCheckRejectTime = payCheckRejectTime;
    }

    public void setPayCheckRejectUserId(final Long payCheckRejectUserId) {
        this.payCheckRejectUserId = payCheckRejectUserId;
    }

    public void setPayCheckRejectUserName(final String payCheckRejectUserName) {
        this.payCheckRejectUserName = payCheckRejectUserName;
    }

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

    public void setRefundOrderInfoId(final Long refundOrderInfoId) {
        this.refundOrderInfoId = refundOrderInfoId;
    }

    public void setRefundOrderStatus(final Integer refundOrderStatus) {
        this.refundOrderStatus = refundOrderStatus;
    }

    public void setIsSplitOrder(final Integer isSplitOrder) {
        this.isSplitOrder = isSplitOrder;
    }

    public void setSplitOrderNum(final Integer splitOrderNum) {
        this.splitOrderNum = splitOrderNum;
    }

    public void setSaleCompanyId(final Long saleCompanyId) {
        this.saleCompanyId = saleCompanyId;
    }

    public void setSaleCompanyName(final String saleCompanyName) {
        this.saleCompanyName = saleCompanyName;
    }
}
