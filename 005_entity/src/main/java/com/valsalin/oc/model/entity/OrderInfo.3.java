package com.valsalin.oc.model.entity;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;

import java.io.Serializable;
import java.util.Date;

@TableName(value = "oc_order_info")
public class OrderInfo extends BaseDo implements Serializable {

    private Long supplyCompanyId;

    private String supplyCompanyName;

    /**
     * 是否临时交货
     */
    private Integer isTemporaryDelivery;

    /**
     * 是否发送支付提醒
     */
    private Integer isSendPayRemind;

    /**
     * 转单后销售公司
     */
    @TableField(exist = false)
    private Long changedSaleCompanyId;

    @TableField(exist = false)
    private String changedSaleCompanyName;

    @TableField(exist = false)
    private Long changedSupplyCompanyId;

    @TableField(exist = false)
    private String changedSupplyCompanyName;

    /**
     * 快递类型id
     */
    private Long mdmLogisticsCompanyTypeId;

    /**
     * 快递类型code
     */
    private String mdmLogisticsCompanyTypeCode;

    /**
     * 快递类型name
     */
    private String mdmLogisticsCompanyTypeName;

    /**
     * 快递平台id
     */
    private Long mdmLogisticsPlatformId;

    /**
     * 快递平台name
     */
    private String mdmLogisticsPlatformName;

    /**
     * 是否支持在线支付
     */
    @TableField(exist = false)
    private Boolean isSupportOnlinePay;

    /**
     * 是否是追加订单
     */
    private Integer isAdditionalOrder;

    private Long additionalOrderId;

    private String additionalOrderCode;

    /**
     * 是否追加
     */
    private Integer isAdditional;

    /**
     * 追加轮次
     */
    private Integer additionalRound;

    /**
     * 追加失效时间
     */
    private Date additionalRoundInvalidTime;

    /**
     * 当前追加订单号
     */
    private String currentAdditionalRoundOrderCode;

    /**
     * 是否产生积分
     */
    private Integer isGeneratesIntegral;

    /**
     * 是否已记录积分
     */
    private Integer isIntegralRecorded;

    /**
     * 预估产生积分
     */
    private Integer predictIntegral;

    /**
     * 预估产生积分时间
     */
    private Date predictGeneratesIntegralTime;

    /**
     * 是否MOQ
     */
    private Integer isMoq;

    /**
     * 支付时是否分摊
     */
    private Integer isPayApportion;

    /**
     * 投放有效期
     */
    private String deliveryExpiryDate;

    /**
     * 属性
     */
    private String property;

    /**
     * 是否分批发货
     */
    private String isPartDelivery;

    /**
     * 分批发货是否释放
     */
    private String partDeliveryIsRelease;

    /**
     * 分批发货释放次数
     */
    private Integer partDeliveryReleaseTimes;

    /**
     * sap订单号
     */
    private String sapOrderCode;


    public void setSupplyCompanyId(Long supplyCompanyId) {
        this.supplyCompanyId = supplyCompanyId;
    }

    public void setSupplyCompanyName(String supplyCompanyName) {
        this.supplyCompanyName = supplyCompanyName;
    }

    public void setIsTemporaryDelivery(Integer isTemporaryDelivery) {
        this.isTemporaryDelivery = isTemporaryDelivery;
    }

    public void setIsSendPayRemind(Integer isSendPayRemind) {
        this.isSendPayRemind = isSendPayRemind;
    }

    public void setChangedSaleCompanyId(Long changedSaleCompanyId) {
        this.changedSaleCompanyId = changedSaleCompanyId;
    }

    public void setChangedSaleCompanyName(String changedSaleCompanyName) {
        this.changedSaleCompanyName = changedSaleCompanyName;
    }

    public void setChangedSupplyCompanyId(Long changedSupplyCompanyId) {
        this.changedSupplyCompanyId = changedSupplyCompanyId;
    }

    public void setChangedSupplyCompanyName(String changedSupplyCompanyName) {
        this.changedSupplyCompanyName = changedSupplyCompanyName;
    }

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

    public void setIsSupportOnlinePay(Boolean isSupportOnlinePay) {
        this.isSupportOnlinePay = isSupportOnlinePay;
    }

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

    public void setAdditionalRound(Integer additionalRound) {
        this.additionalRound = additionalRound;
    }

    public void setAdditionalRoundInvalidTime(Date additionalRoundInvalidTime) {
        this.additionalRoundInvalidTime = additionalRoundInvalidTime;
    }

    public void setCurrentAdditionalRoundOrderCode(String currentAdditionalRoundOrderCode) {
        this.currentAdditionalRoundOrderCode = currentAdditionalRoundOrderCode;
    }

    public void setIsGeneratesIntegral(Integer isGeneratesIntegral) {
        this.isGeneratesIntegral = isGeneratesIntegral;
    }

    public void setIsIntegralRecorded(Integer isIntegralRecorded) {
        this.isIntegralRecorded = isIntegralRecorded;
    }

    public void setPredictIntegral(Integer predictIntegral) {
        this.predictIntegral = predictIntegral;
    }

    public void setPredictGeneratesIntegralTime(Date predictGeneratesIntegralTime) {
        this.predictGeneratesIntegralTime = predictGeneratesIntegralTime;
    }

    public void setIsMoq(Integer isMoq) {
        this.isMoq = isMoq;
    }

    public void setIsPayApportion(Integer isPayApportion) {
        this.isPayApportion = isPayApportion;
    }

    public void setDeliveryExpiryDate(String deliveryExpiryDate) {
        this.deliveryExpiryDate = deliveryExpiryDate;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setIsPartDelivery(String isPartDelivery) {
        this.isPartDelivery = isPartDelivery;
    }

    public void setPartDeliveryIsRelease(String partDeliveryIsRelease) {
        this.partDeliveryIsRelease = partDeliveryIsRelease;
    }

    public void setPartDeliveryReleaseTimes(Integer partDeliveryReleaseTimes) {
        this.partDeliveryReleaseTimes = partDeliveryReleaseTimes;
    }

    public void setSapOrderCode(String sapOrderCode) {
        this.sapOrderCode = sapOrderCode;
    }

    @Override
    public String toString() {
        return "OrderInfo(tradeOrderNo=" + this.getTradeOrderNo() + ", platOrderNo=" + this.getPlatOrderNo() + ", batchNo=" + this.getBatchNo() + ", batchNoSerial=" + this.getBatchNoSerial() + ", cusCustomerId=" + this.getCusCustomerId() + ", cusCustomerCode=" + this.getCusCustomerCode() + ", cusCustomerDeptId=" + this.getCusCustomerDeptId() + ", cusCustomerThirdCode=" + this.getCusCustomerThirdCode() + ", cusCustomerName=" + this.getCusCustomerName() + ", cusCustomerType=" + this.getCusCustomerType() + ", cusMobile=" + this.getCusMobile() + ", mdmDeptId=" + this.getMdmDeptId() + ", mdmDeptName=" + this.getMdmDeptName() + ", cusContractId=" + this.getCusContractId() + ", cusContractCode=" + this.getCusContractCode() + ", orgSalesmanId=" + this.getOrgSalesmanId() + ", orgSalesmanCode=" + this.getOrgSalesmanCode() + ", orgSalesmanThirdCode=" + this.getOrgSalesmanThirdCode() + ", orgSalesmanDeptThirdCode=" + this.getOrgSalesmanDeptThirdCode() + ", orgSalesmanName=" + this.getOrgSalesmanName() + ", status=" + this.getStatus() + ", checkStatus=" + this.getCheckStatus() + ", rejectReason=" + this.getRejectReason() + ", orderSource=" + this.getOrderSource() + ", orderType=" + this.getOrderType() + ", settleType=" + this.getSettleType() + ", currencyType=" + this.getCurrencyType() + ", mdmBelongCompanyId=" + this.getMdmBelongCompanyId() + ", mdmBelongCompany=" + this.getMdmBelongCompany() + ", remark=" + this.getRemark() + ", nick=" + this.getNick() + ", mdmShipWarehouseId=" + this.getMdmShipWarehouseId() + ", mdmShipWarehouseName=" + this.getMdmShipWarehouseName() + ", skuCount=" + this.getSkuCount() + ", giftSkuCount=" + this.getGiftSkuCount()
                + ", isInvoice=" + this.getIsInvoice() + ", finishTime=" + this.getFinishTime() + ", payMoney=" + this.getPayMoney() + ", logisticsMoney=" + this.getLogisticsMoney() + ", commodityMoney=" + this.getCommodityMoney() + ", giftCommodityMoney=" + this.getGiftCommodityMoney() + ", orderTotalMoney=" + this.getOrderTotalMoney() + ", receivableMoney=" + this.getReceivableMoney() + ", orderCheckRemark=" + this.getOrderCheckRemark() + ", financeCheckRemark=" + this.getFinanceCheckRemark() + ", pushStatus=" + this.getPushStatus() + ", pushRemark=" + this.getPushRemark() + ", pushType=" + this.getPushType() + ", isSpecialGift=" + this.getIsSpecialGift() + ", oaId=" + this.getOaId() + ", payCheckStatus=" + this.getPayCheckStatus() + ", payCheckRefuseReason=" + this.getPayCheckRefuseReason() + ", payCheckTime=" + this.getPayCheckTime() + ", payValidTime=" + this.getPayValidTime() + ", payCheckUserId=" + this.getPayCheckUserId() + ", payCheckUserName=" + this.getPayCheckUserName() + ", payType=" + this.getPayType() + ", payTime=" + this.getPayTime() + ", shipTime=" + this.getShipTime() + ", pushNum=" + this.getPushNum() + ", pushResCode=" + this.getPushResCode() + ", afterSalesStatus=" + this.getAfterSalesStatus() + ", mdmLogisticsCompanyId=" + this.getMdmLogisticsCompanyId() + ", mdmLogisticsCompanyName=" + this.getMdmLogisticsCompanyName() + ", isOccupyStore=" + this.getIsOccupyStore() + ", sgWarehouseId=" + this.getSgWarehouseId() + ", sgWarehouseCode=" + this.getSgWarehouseCode() + ", sgWarehouseName=" + this.getSgWarehouseName() + ", sgWarehouseDescription=" + this.getSgWarehouseDescription() + ", outStoreNoticeStatus=" + this.getOutStoreNoticeStatus() + ", outStoreNoticeTimes=" + this.getOutStoreNoticeTimes() + ", orgSalesmanCauseDeptId=" + this.getOrgSalesmanCauseDeptId() + ", orgSalesmanCauseDeptThirdCode=" + this.getOrgSalesmanCauseDeptThirdCode() + ", orgSalesmanCauseDeptName=" + this.getOrgSalesmanCauseDeptName() + ", mdmLogisticsCompanyThirdCode=" + this.getMdmLogisticsCompanyThirdCode() + ", orgSalesmanDeptId=" + this.getOrgSalesmanDeptId() + ", orgSalesmanDeptName=" + this.getOrgSalesmanDeptName() + ", isArSave=" + this.getIsArSave() + ", isArVerification=" + this.getIsArVerification() + ", arSaveTimes=" + this.getArSaveTimes() + ", arVerificationTimes=" + this.getArVerificationTimes() + ", psStoreId=" + this.getPsStoreId() + ", psStoreName=" + this.getPsStoreName() + ", psStoreCode=" + this.getPsStoreCode() + ", isOpenFormalGift=" + this.getIsOpenFormalGift() + ", isHistoryOrder=" + this.getIsHistoryOrder() + ", isArRegister=" + this.getIsArRegister() + ", arRegisterTimes=" + this.getArRegisterTimes() + ", customerRemark=" + this.getCustomerRemark() + ", orderInfoDate=" + this.getOrderInfoDate() + ", isAmendUnitPrice=" + this.getIsAmendUnitPrice() + ", customerOrderCode=" + this.getCustomerOrderCode() + ", payCheckRefuse=" + this.getPayCheckRefuse() + ", isSpecialGiftReason=" + this.getIsSpecialGiftReason() + ", isSpecialGiftReasonExplain=" + this.getIsSpecialGiftReasonExplain() + ", shippingRemark=" + this.getShippingRemark() + ", sourceOrderId=" + this.getSourceOrderId() + ", sourceOrderNo=" + this.getSourceOrderNo() +
                ", afterSalesOrderId=" + this.getAfterSalesOrderId() + ", afterSalesOrderNo=" + this.getAfterSalesOrderNo() + ", sourcePlatformId=" + this.getSourcePlatformId() + ", sourcePlatformNo=" + this.getSourcePlatformNo() + ", sourcePlatformName=" + this.getSourcePlatformName() + ", senderName=" + this.getSenderName() + ", senderMobile=" + this.getSenderMobile() + ", senderHashMobile=" + this.getSenderHashMobile() + ", senderTomiMobile=" + this.getSenderTomiMobile() + ", senderPhone=" + this.getSenderPhone() + ", senderHashPhone=" + this.getSenderHashPhone() + ", senderTomiPhone=" + this.getSenderTomiPhone() + ", senderRegionProvinceId=" + this.getSenderRegionProvinceId() + ", senderRegionProvinceName=" + this.getSenderRegionProvinceName() + ", senderRegionCityId=" + this.getSenderRegionCityId() + ", senderRegionCityName=" + this.getSenderRegionCityName() + ", senderRegionAreaId=" + this.getSenderRegionAreaId() + ", senderRegionAreaName=" + this.getSenderRegionAreaName() + ", senderAddress=" + this.getSenderAddress() + ", senderZip=" + this.getSenderZip() + ", outAuditTime=" + this.getOutAuditTime() + ", sampleCategory=" + this.getSampleCategory() + ", isBrandSupport=" + this.getIsBrandSupport() + ", mdmSupplierId=" + this.getMdmSupplierId() + ", mdmSupplierCode=" + this.getMdmSupplierCode() + ", mdmSupplierName=" + this.getMdmSupplierName() + ", shippingMethod=" + this.getShippingMethod() + ", isSkinShipping=" + this.getIsSkinShipping() + ", oaSubmitTime=" + this.getOaSubmitTime() + ", oaCheckTime=" + this.getOaCheckTime() + ", paySubmitTime=" + this.getPaySubmitTime() + ", isOmsOutbound=" + this.getIsOmsOutbound() + ", isOmsCancelDelivery=" + this.getIsOmsCancelDelivery() + ", marketingPersonnelId=" + this.getMarketingPersonnelId() + ", marketingPersonnelCode=" + this.getMarketingPersonnelCode() + ", marketingPersonnelName=" + this.getMarketingPersonnelName() + ", marketingBrandId=" + this.getMarketingBrandId() + ", marketingBrandCode=" + this.getMarketingBrandCode() + ", marketingBrandName=" + this.getMarketingBrandName() + ", isAppointWarehouse=" + this.getIsAppointWarehouse() + ", wholeCost=" + this.getWholeCost() + ", beforeWholeCost=" + this.getBeforeWholeCost() + ", beforeModifyGoodsTotalMoney=" + this.getBeforeModifyGoodsTotalMoney() + ", wholeGross=" + this.getWholeGross() + ", beforeModifyGross=" + this.getBeforeModifyGross() + ", wholeGrossMargin=" + this.getWholeGrossMargin() + ", beforeModifyGrossMargin=" + this.getBeforeModifyGrossMargin() + ", expectDeliveryDate=" + this.getExpectDeliveryDate() + ", oaDeptId=" + this.getOaDeptId() + ", oaDeptCode=" + this.getOaDeptCode() + ", oaDeptName=" + this.getOaDeptName() + ", oaDingdingDeptId=" + this.getOaDingdingDeptId() + ", autoInvalidTimes=" + this.getAutoInvalidTimes() + ", isSendSignInMsg=" + this.getIsSendSignInMsg() + ", isSendExpireMsg=" + this.getIsSendExpireMsg() + ", submitOaTimes=" + this.getSubmitOaTimes() + ", isSaveLogisticsExpense=" + this.getIsSaveLogisticsExpense() + ", isSaveCapitalExpense=" + this.getIsSaveCapitalExpense() + ", cusCustomerCategory=" + this.getCusCustomerCategory() + ", submitTime=" + this.getSubmitTime() + ", shareUrl=" + this.getShareUrl() + ", isSendNoTrackMsg=" + this.getIsSendNoTrackMsg() + ", isNnInvoice=" + this.getIsNnInvoice() + ", isInternalStaff=" + this.getIsInternalStaff() + ", submitUserName=" + this.getSubmitUserName() + ", cancelReason=" + this.getCancelReason() + ", cancelSubmitReason=" + this.getCancelSubmitReason() + ", confirmTime=" + this.getConfirmTime() + ", confirmUserId=" + this.getConfirmUserId() + ", confirmUserName=" + this.getConfirmUserName() + ", cancelTime=" + this.getCancelTime() + ", cancelUserId=" + this.getCancelUserId() + ", cancelUserName=" + this.getCancelUserName() + ", invalidTime=" + this.getInvalidTime() + ", invalidUserId=" + this.getInvalidUserId() + ", invalidUserName=" + this.getInvalidUserName() + ", checkRejectTime=" + this.getCheckRejectTime() + ", checkRejectUserId=" + this.getCheckRejectUserId() + ", checkRejectUserName=" + this.getCheckRejectUserName() + ", payCheckRejectTime=" + this.getPayCheckRejectTime() + ", payCheckRejectUserId=" + this.getPayCheckRejectUserId() + ", payCheckRejectUserName=" + this.getPayCheckRejectUserName() + ", isAutoComplete=" + this.getIsAutoComplete() + ", submitCertificateTime=" + this.getSubmitCertificateTime() + ", cusCertificationCode=" + this.getCusCertificationCode() + ", customerRole=" + this.getCustomerRole() + ", customerOrderMethod=" + this.getCustomerOrderMethod() + ", oaOperationCode=" + this.getOaOperationCode() + ", actualSingle=" + this.getActualSingle() + ", actualSingleId=" + this.getActualSingleId() + ", actualSingleType=" + this.getActualSingleType() + ", mdmPlatformShopId=" + this.getMdmPlatformShopId() + ", mdmPlatformShopName=" + this.getMdmPlatformShopName() + ", mdmPlatformShopCode=" + this.getMdmPlatformShopCode() + ", refundOrderInfoId=" + this.getRefundOrderInfoId() + ", refundOrderStatus=" + this.getRefundOrderStatus() + ", isSplitOrder=" + this.getIsSplitOrder() + ", splitOrderNum=" + this.getSplitOrderNum() + ", saleCompanyId=" + this.getSaleCompanyId() + ", saleCompanyName=" + this.getSaleCompanyName() + ", supplyCompanyId=" + this.getSupplyCompanyId() + ", supplyCompanyName=" + this.getSupplyCompanyName()
                + ", isTemporaryDelivery=" + this.getIsTemporaryDelivery() + ", isSendPayRemind=" + this.getIsSendPayRemind() + ", changedSaleCompanyId=" + this.getChangedSaleCompanyId() + ", changedSaleCompanyName=" + this.getChangedSaleCompanyName() + ", changedSupplyCompanyId=" + this.getChangedSupplyCompanyId() + ", changedSupplyCompanyName=" + this.getChangedSupplyCompanyName() + ", mdmLogisticsCompanyTypeId=" + this.getMdmLogisticsCompanyTypeId() + ", mdmLogisticsCompanyTypeCode=" + this.getMdmLogisticsCompanyTypeCode() + ", mdmLogisticsCompanyTypeName=" + this.getMdmLogisticsCompanyTypeName() + ", mdmLogisticsPlatformId=" + this.getMdmLogisticsPlatformId() + ", mdmLogisticsPlatformName=" + this.getMdmLogisticsPlatformName() + ", isSupportOnlinePay=" + this.getIsSupportOnlinePay() + ", isAdditionalOrder=" + this.getIsAdditionalOrder() + ", additionalOrderId=" + this.getAdditionalOrderId() + ", additionalOrderCode=" + this.getAdditionalOrderCode() + ", isAdditional=" + this.getIsAdditional() + ", additionalRound=" + this.getAdditionalRound() + ", additionalRoundInvalidTime=" + this.getAdditionalRoundInvalidTime() + ", currentAdditionalRoundOrderCode=" + this.getCurrentAdditionalRoundOrderCode() + ", isGeneratesIntegral=" + this.getIsGeneratesIntegral() + ", isIntegralRecorded=" + this.getIsIntegralRecorded() + ", predictIntegral=" + this.getPredictIntegral() + ", predictGeneratesIntegralTime=" + this.getPredictGeneratesIntegralTime() + ", isMoq=" + this.getIsMoq() + ", isPayApportion=" + this.getIsPayApportion() + ", deliveryExpiryDate=" + this.getDeliveryExpiryDate() + ", property=" + this.getProperty() + ", isPartDelivery=" + this.getIsPartDelivery() + ", partDeliveryIsRelease=" + this.getPartDeliveryIsRelease() + ", partDeliveryReleaseTimes=" + this.getPartDeliveryReleaseTimes() + ", sapOrderCode=" + this.getSapOrderCode() + ")";
    }
}
