package com.valsalin.oc.api.model.vo;

// This file is one section of the OrderInfoVO class. It holds the hashCode override, which
// combines the values returned by the class's getters into a single hash. The getters used here are:
// getId()
// getCusCustomerId()
// getMdmDeptId()
// getCusContractId()
// getOrgSalesmanId()
// getOrgSalesmanDeptId()
// getOrgSalesmanCauseDeptId()
// getStatus()
// getCheckStatus()
// getOrderSource()
// getOrderType()
// getSettleType()
// getCurrencyType()
// getMdmBelongCompanyId()
// getMdmShipWarehouseId()
// getSkuCount()
// getIsInvoice()
// getCreateUserId()
// getUpdateUserId()
// getPushStatus()
// getIsSpecialGift()
// getPayCheckStatus()
// getPayCheckUserId()
// getGiftSkuCount()
// getCusCustomerType()
// getPayType()
// getAfterSalesStatus()
// getMdmLogisticsCompanyId()
// getAfterSalesType()
// getRefundOrderInfoId()
// getIsAllowAfterSales()
// getSgWarehouseId()
// getIsAllowInvoice()
// getPsStoreId()
// getSourceOrderId()
// getAfterSalesOrderId()
// getSourcePlatformId()
// getAfterSalesOrderStatus()
// getMdmSupplierId()
// getSenderRegionProvinceId()
// getSenderRegionCityId()
// getSenderRegionAreaId()
// getMarketingPersonnelId()
// getMarketingBrandId()
// getOaDeptId()
// getConfirmUserId()
// getCancelUserId()
// getInvalidUserId()
// getActualSingleId()
// getMdmPlatformShopId()
// getRefundOrderStatus()
// getSaleCompanyId()
// getSupplyCompanyId()
// getIsTemporaryDelivery()
// getCustomerOrderMethod()
// getMdmLogisticsCompanyTypeId()
// getMdmLogisticsPlatformId()
// getIsSupportOnlinePay()
// getIsAdditionalOrder()
// getAdditionalOrderId()
// getIsAdditional()
// getAdditionalRound()
// getPredictIntegral()
// getIsMoq()
// getTradeOrderNo()
// getPlatOrderNo()
// getCusCustomerCode()
// getCusCustomerThirdCode()
// getCusCustomerName()
// getMdmDeptName()
// getCusContractCode()
// getOrgSalesmanThirdCode()
// getOrgSalesmanDeptThirdCode()
// getOrgSalesmanDeptName()
// getOrgSalesmanCauseDeptThirdCode()
// getOrgSalesmanCauseDeptName()
// getOrgSalesmanName()
// getMdmBelongCompany()
// getRemark()
// getNick()
// getMdmShipWarehouseName()
// getCreateUserName()
// getCreateTime()
// getUpdateUserName()
// getUpdateTime()
// getPayMoney()
// getLogisticsMoney()
// getCommodityMoney()
// getOrderTotalMoney()
// getReceivableMoney()
// getPcShowReceivableMoney()
// getPcShowDiscountMoney()
// getCreditDiscountMoney()
// getIntegralDiscountMoney()
// getPcShowReturnDiscMoney()
// getPcShowCommodityMoney()
// getSubmitTime()
// getPaySubmitTime()
// getOrderCheckRemark()
// getFinanceCheckRemark()
// getPushRemark()
// getPushType()
// getOaId()
// getPayCheckRefuseReason()
// getPayCheckTime()
// getPayCheckUserName()
// getGiftCommodityMoney()
// getPayTime()
// getMdmLogisticsCompanyName()
// getOutStoreNoticeStatus()
// getSgWarehouseCode()
// getSgWarehouseName()
// getSgWarehouseDescription()
// getPsStoreName()
// getPsStoreCode()
// getIsOpenFormalGift()
// getReceiverAddress()
// getIsHistoryOrder()
// getCustomerRemark()
// getOrderInfoDate()
// getIsAmendUnitPrice()
// getCustomerOrderCode()
// getPayCheckRefuse()
// getIsSpecialGiftReason()
// getIsSpecialGiftReasonExplain()
// getShippingRemark()
// getSourceOrderNo()
// getAfterSalesOrderNo()
// getSourcePlatformNo()
// getReceiverName()
// getReceiverPhone()
// getTomiReceiverPhone()
// getSampleCategory()
// getIsBrandSupport()
// getMdmSupplierCode()
// getMdmSupplierName()
// getShippingMethod()
// getIsSkinShipping()
// getSenderName()
// getSenderMobile()
// getSenderHashMobile()
// getSenderTomiMobile()
// getSenderPhone()
// getSenderHashPhone()
// getSenderTomiPhone()
// getSenderRegionProvinceName()
// getSenderRegionCityName()
// getSenderRegionAreaName()
// getSenderAddress()
// getSenderZip()
// getMarketingPersonnelCode()
// getMarketingPersonnelName()
// getMarketingBrandCode()
// getMarketingBrandName()
// getIsAppointWarehouse()
// getSgStoreList()
// getExpectDeliveryDate()
// getFileList()
// getOaDeptCode()
// getOaDeptName()
// getExpressNo()
// getIsOnlyRefund()
// getOfflineType()
// getIsNnInvoice()
// getOutTime()
// getExpressNoList()
// getSubmitUserName()
// getBatchNo()
// getCancelReason()
// getOutAuditTime()
// getOaSubmitTime()
// getCancelSubmitReason()
// getConfirmTime()
// getConfirmUserName()
// getIsPaying()
// getDsmSystemFlowNo()
// getThirdPayFlowNo()
// getBatchNoSerial()
// getPayAccessTime()
// getShipTime()
// getFinishTime()
// getRejectReason()
// getOaCheckTime()
// getCancelTime()
// getCancelUserName()
// getInvalidTime()
// getInvalidUserName()
// getFlowPayer()
// getPayerName()
// getCustomerRole()
// getSourcePlatformName()
// getActualSingle()
// getActualSingleType()
// getMdmPlatformShopName()
// getMdmPlatformShopCode()
// getRefundOrderStatusDesc()
// getSaleCompanyName()
// getSaleCompanyNameStr()
// getSupplyCompanyName()
// getSupplyCompanyNameStr()
// getMdmLogisticsCompanyTypeCode()
// getMdmLogisticsCompanyTypeName()
// getMdmLogisticsPlatformName()
// getAdditionalOrderCode()
// getAdditionalRoundInvalidTime()
// getCurrentAdditionalRoundOrderCode()
// getDeliveryExpiryDate()
// getProperty()
// getIsPartDelivery()
// getSapOrderCode()
public class OrderInfoVO {

@Override
public int hashCode() {
final int PRIME = 59;
int result = 1;
final Object $id = this.getId();
result = result * 59 + ($id == null ? 43 : $id.hashCode());
final Object $cusCustomerId = this.getCusCustomerId();
result = result * 59 + ($cusCustomerId == null ? 43 : $cusCustomerId.hashCode());
final Object $mdmDeptId = this.getMdmDeptId();
result = result * 59 + ($mdmDeptId == null ? 43 : $mdmDeptId.hashCode());
final Object $cusContractId = this.getCusContractId();
result = result * 59 + ($cusContractId == null ? 43 : $cusContractId.hashCode());
final Object $orgSalesmanId = this.getOrgSalesmanId();
result = result * 59 + ($orgSalesmanId == null ? 43 : $orgSalesmanId.hashCode());
final Object $orgSalesmanDeptId = this.getOrgSalesmanDeptId();
result = result * 59 + ($orgSalesmanDeptId == null ? 43 : $orgSalesmanDeptId.hashCode());
final Object $orgSalesmanCauseDeptId = this.getOrgSalesmanCauseDeptId();
result = result * 59 + ($orgSalesmanCauseDeptId == null ? 43 : $orgSalesmanCauseDeptId.hashCode());
final Object $status = this.getStatus();
result = result * 59 + ($status == null ? 43 : $status.hashCode());
final Object $checkStatus = this.getCheckStatus();
result = result * 59 + ($checkStatus == null ? 43 : $checkStatus.hashCode());
final Object $orderSource = this.getOrderSource();
result = result * 59 + ($orderSource == null ? 43 : $orderSource.hashCode());
final Object $orderType = this.getOrderType();
result = result * 59 + ($orderType == null ? 43 : $orderType.hashCode());
final Object $settleType = this.getSettleType();
result = result * 59 + ($settleType == null ? 43 : $settleType.hashCode());
final Object $currencyType = this.getCurrencyType();
result = result * 59 + ($currencyType == null ? 43 : $currencyType.hashCode());
final Object $mdmBelongCompanyId = this.getMdmBelongCompanyId();
result = result * 59 + ($mdmBelongCompanyId == null ? 43 : $mdmBelongCompanyId.hashCode());
final Object $mdmShipWarehouseId = this.getMdmShipWarehouseId();
result = result * 59 + ($mdmShipWarehouseId == null ? 43 : $mdmShipWarehouseId.hashCode());
final Object $skuCount = this.getSkuCount();
result = result * 59 + ($skuCount == null ? 43 : $skuCount.hashCode());
final Object $isInvoice = this.getIsInvoice();
result = result * 59 + ($isInvoice == null ? 43 : $isInvoice.hashCode());
final Object $createUserId = this.getCreateUserId();
result = result * 59 + ($createUserId == null ? 43 : $createUserId.hashCode());
final Object $updateUserId = this.getUpdateUserId();
result = result * 59 + ($updateUserId == null ? 43 : $updateUserId.hashCode());
final Object $pushStatus = this.getPushStatus();
result = result * 59 + ($pushStatus == null ? 43 : $pushStatus.hashCode());
final Object $isSpecialGift = this.getIsSpecialGift();
result = result * 59 + ($isSpecialGift == null ? 43 : $isSpecialGift.hashCode());
final Object $payCheckStatus = this.getPayCheckStatus();
result = result * 59 + ($payCheckStatus == null ? 43 : $payCheckStatus.hashCode());
final Object $payCheckUserId = this.getPayCheckUserId();
result = result * 59 + ($payCheckUserId == null ? 43 : $payCheckUserId.hashCode());
final Object $giftSkuCount = this.getGiftSkuCount();
result = result * 59 + ($giftSkuCount == null ? 43 : $giftSkuCount.hashCode());
final Object $cusCustomerType = this.getCusCustomerType();
result = result * 59 + ($cusCustomerType == null ? 43 : $cusCustomerType.hashCode());
final Object $payType = this.getPayType();
result = result * 59 + ($payType == null ? 43 : $payType.hashCode());
final Object $afterSalesStatus = this.getAfterSalesStatus();
result = result * 59 + ($afterSalesStatus == null ? 43 : $afterSalesStatus.hashCode());
final Object $mdmLogisticsCompanyId = this.getMdmLogisticsCompanyId();
result = result * 59 + ($mdmLogisticsCompanyId == null ? 43 : $mdmLogisticsCompanyId.hashCode());
final Object $afterSalesType = this.getAfterSalesType();
result = result * 59 + ($afterSalesType == null ? 43 : $afterSalesType.hashCode());
final Object $refundOrderInfoId = this.getRefundOrderInfoId();
result = result * 59 + ($refundOrderInfoId == null ? 43 : $refundOrderInfoId.hashCode());
final Object $isAllowAfterSales = this.getIsAllowAfterSales();
result = result * 59 + ($isAllowAfterSales == null ? 43 : $isAllowAfterSales.hashCode());
final Object $sgWarehouseId = this.getSgWarehouseId();
result = result * 59 + ($sgWarehouseId == null ? 43 : $sgWarehouseId.hashCode());
final Object $isAllowInvoice = this.getIsAllowInvoice();
result = result * 59 + ($isAllowInvoice == null ? 43 : $isAllowInvoice.hashCode());
final Object $psStoreId = this.getPsStoreId();
result = result * 59 + ($psStoreId == null ? 43 : $psStoreId.hashCode());
final Object $sourceOrderId = this.getSourceOrderId();
result = result * 59 + ($sourceOrderId == null ? 43 : $sourceOrderId.hashCode());
final Object $afterSalesOrderId = this.getAfterSalesOrderId();
result = result * 59 + ($afterSalesOrderId == null ? 43 : $afterSalesOrderId.hashCode());
final Object $sourcePlatformId = this.getSourcePlatformId();
result = result * 59 + ($sourcePlatformId == null ? 43 : $sourcePlatformId.hashCode());
final Object $afterSalesOrderStatus = this.getAfterSalesOrderStatus();
result = result * 59 + ($afterSalesOrderStatus == null ? 43 : $afterSalesOrderStatus.hashCode());
final Object $mdmSupplierId = this.getMdmSupplierId();
result = result * 59 + ($mdmSupplierId == null ? 43 : $mdmSupplierId.hashCode());
final Object $senderRegionProvinceId = this.getSenderRegionProvinceId();
result = result * 59 + ($senderRegionProvinceId == null ? 43 : $senderRegionProvinceId.hashCode());
final Object $senderRegionCityId = this.getSenderRegionCityId();
result = result * 59 + ($senderRegionCityId == null ? 43 : $senderRegionCityId.hashCode());
final Object $senderRegionAreaId = this.getSenderRegionAreaId();
result = result * 59 + ($senderRegionAreaId == null ? 43 : $senderRegionAreaId.hashCode());
final Object $marketingPersonnelId = this.getMarketingPersonnelId();
result = result * 59 + ($marketingPersonnelId == null ? 43 : $marketingPersonnelId.hashCode());
final Object $marketingBrandId = this.getMarketingBrandId();
result = result * 59 + ($marketingBrandId == null ? 43 : $marketingBrandId.hashCode());
final Object $oaDeptId = this.getOaDeptId();
result = result * 59 + ($oaDeptId == null ? 43 : $oaDeptId.hashCode());
final Object $confirmUserId = this.getConfirmUserId();
result = result * 59 + ($confirmUserId == null ? 43 : $confirmUserId.hashCode());
final Object $cancelUserId = this.getCancelUserId();
result = result * 59 + ($cancelUserId == null ? 43 : $cancelUserId.hashCode());
final Object $invalidUserId = this.getInvalidUserId();
result = result * 59 + ($invalidUserId == null ? 43 : $invalidUserId.hashCode());
final Object $actualSingleId = this.getActualSingleId();
result = result * 59 + ($actualSingleId == null ? 43 : $actualSingleId.hashCode());
final Object $mdmPlatformShopId = this.getMdmPlatformShopId();
result = result * 59 + ($mdmPlatformShopId == null ? 43 : $mdmPlatformShopId.hashCode());
final Object $refundOrderStatus = this.getRefundOrderStatus();
result = result * 59 + ($refundOrderStatus == null ? 43 : $refundOrderStatus.hashCode());
final Object $saleCompanyId = this.getSaleCompanyId();
result = result * 59 + ($saleCompanyId == null ? 43 : $saleCompanyId.hashCode());
final Object $supplyCompanyId = this.getSupplyCompanyId();
result = result * 59 + ($supplyCompanyId == null ? 43 : $supplyCompanyId.hashCode());
final Object $isTemporaryDelivery = this.getIsTemporaryDelivery();
result = result * 59 + ($isTemporaryDelivery == null ? 43 : $isTemporaryDelivery.hashCode());
final Object $customerOrderMethod = this.getCustomerOrderMethod();
result = result * 59 + ($customerOrderMethod == null ? 43 : $customerOrderMethod.hashCode());
final Object $mdmLogisticsCompanyTypeId = this.getMdmLogisticsCompanyTypeId();
result = result * 59 + ($mdmLogisticsCompanyTypeId == null ? 43 : $mdmLogisticsCompanyTypeId.hashCode());
final Object $mdmLogisticsPlatformId = this.getMdmLogisticsPlatformId();
result = result * 59 + ($mdmLogisticsPlatformId == null ? 43 : $mdmLogisticsPlatformId.hashCode());
final Object $isSupportOnlinePay = this.getIsSupportOnlinePay();
result = result * 59 + ($isSupportOnlinePay == null ? 43 : $isSupportOnlinePay.hashCode());
final Object $isAdditionalOrder = this.getIsAdditionalOrder();
result = result * 59 + ($isAdditionalOrder == null ? 43 : $isAdditionalOrder.hashCode());
final Object $additionalOrderId = this.getAdditionalOrderId();
result = result * 59 + ($additionalOrderId == null ? 43 : $additionalOrderId.hashCode());
final Object $isAdditional = this.getIsAdditional();
result = result * 59 + ($isAdditional == null ? 43 : $isAdditional.hashCode());
final Object $additionalRound = this.getAdditionalRound();
result = result * 59 + ($additionalRound == null ? 43 : $additionalRound.hashCode());
final Object $predictIntegral = this.getPredictIntegral();
result = result * 59 + ($predictIntegral == null ? 43 : $predictIntegral.hashCode());
final Object $isMoq = this.getIsMoq();
result = result * 59 + ($isMoq == null ? 43 : $isMoq.hashCode());
final Object $tradeOrderNo = this.getTradeOrderNo();
result = result * 59 + ($tradeOrderNo == null ? 43 : $tradeOrderNo.hashCode());
final Object $platOrderNo = this.getPlatOrderNo();
result = result * 59 + ($platOrderNo == null ? 43 : $platOrderNo.hashCode());
final Object $cusCustomerCode = this.getCusCustomerCode();
result = result * 59 + ($cusCustomerCode == null ? 43 : $cusCustomerCode.hashCode());
final Object $cusCustomerThirdCode = this.getCusCustomerThirdCode();
result = result * 59 + ($cusCustomerThirdCode == null ? 43 : $cusCustomerThirdCode.hashCode());
final Object $cusCustomerName = this.getCusCustomerName();
result = result * 59 + ($cusCustomerName == null ? 43 : $cusCustomerName.hashCode());
final Object $mdmDeptName = this.getMdmDeptName();
result = result * 59 + ($mdmDeptName == null ? 43 : $mdmDeptName.hashCode());
final Object $cusContractCode = this.getCusContractCode();
result = result * 59 + ($cusContractCode == null ? 43 : $cusContractCode.hashCode());
final Object $orgSalesmanThirdCode = this.getOrgSalesmanThirdCode();
result = result * 59 + ($orgSalesmanThirdCode == null ? 43 : $orgSalesmanThirdCode.hashCode());
final Object $orgSalesmanDeptThirdCode = this.getOrgSalesmanDeptThirdCode();
result = result * 59 + ($orgSalesmanDeptThirdCode == null ? 43 : $orgSalesmanDeptThirdCode.hashCode());
final Object $orgSalesmanDeptName = this.getOrgSalesmanDeptName();
result = result * 59 + ($orgSalesmanDeptName == null ? 43 : $orgSalesmanDeptName.hashCode());
final Object $orgSalesmanCauseDeptThirdCode = this.getOrgSalesmanCauseDeptThirdCode();
result = result * 59 + ($orgSalesmanCauseDeptThirdCode == null ? 43 : $orgSalesmanCauseDeptThirdCode.hashCode());
final Object $orgSalesmanCauseDeptName = this.getOrgSalesmanCauseDeptName();
result = result * 59 + ($orgSalesmanCauseDeptName == null ? 43 : $orgSalesmanCauseDeptName.hashCode());
final Object $orgSalesmanName = this.getOrgSalesmanName();
result = result * 59 + ($orgSalesmanName == null ? 43 : $orgSalesmanName.hashCode());
final Object $mdmBelongCompany = this.getMdmBelongCompany();
result = result * 59 + ($mdmBelongCompany == null ? 43 : $mdmBelongCompany.hashCode());
final Object $remark = this.getRemark();
result = result * 59 + ($remark == null ? 43 : $remark.hashCode());
final Object $nick = this.getNick();
result = result * 59 + ($nick == null ? 43 : $nick.hashCode());
final Object $mdmShipWarehouseName = this.getMdmShipWarehouseName();
result = result * 59 + ($mdmShipWarehouseName == null ? 43 : $mdmShipWarehouseName.hashCode());
final Object $createUserName = this.getCreateUserName();
result = result * 59 + ($createUserName == null ? 43 : $createUserName.hashCode());
final Object $createTime = this.getCreateTime();
result = result * 59 + ($createTime == null ? 43 : $createTime.hashCode());
final Object $updateUserName = this.getUpdateUserName();
result = result * 59 + ($updateUserName == null ? 43 : $updateUserName.hashCode());
final Object $updateTime = this.getUpdateTime();
result = result * 59 + ($updateTime == null ? 43 : $updateTime.hashCode());
final Object $payMoney = this.getPayMoney();
result = result * 59 + ($payMoney == null ? 43 : $payMoney.hashCode());
final Object $logisticsMoney = this.getLogisticsMoney();
result = result * 59 + ($logisticsMoney == null ? 43 : $logisticsMoney.hashCode());
final Object $commodityMoney = this.getCommodityMoney();
result = result * 59 + ($commodityMoney == null ? 43 : $commodityMoney.hashCode());
final Object $orderTotalMoney = this.getOrderTotalMoney();
result = result * 59 + ($orderTotalMoney == null ? 43 : $orderTotalMoney.hashCode());
final Object $receivableMoney = this.getReceivableMoney();
result = result * 59 + ($receivableMoney == null ? 43 : $receivableMoney.hashCode());
final Object $pcShowReceivableMoney = this.getPcShowReceivableMoney();
result = result * 59 + ($pcShowReceivableMoney == null ? 43 : $pcShowReceivableMoney.hashCode());
final Object $pcShowDiscountMoney = this.getPcShowDiscountMoney();
result = result * 59 + ($pcShowDiscountMoney == null ? 43 : $pcShowDiscountMoney.hashCode());
final Object $creditDiscountMoney = this.getCreditDiscountMoney();
result = result * 59 + ($creditDiscountMoney == null ? 43 : $creditDiscountMoney.hashCode());
final Object $integralDiscountMoney = this.getIntegralDiscountMoney();
result = result * 59 + ($integralDiscountMoney == null ? 43 : $integralDiscountMoney.hashCode());
final Object $pcShowReturnDiscMoney = this.getPcShowReturnDiscMoney();
result = result * 59 + ($pcShowReturnDiscMoney == null ? 43 : $pcShowReturnDiscMoney.hashCode());
final Object $pcShowCommodityMoney = this.getPcShowCommodityMoney();
result = result * 59 + ($pcShowCommodityMoney == null ? 43 : $pcShowCommodityMoney.hashCode());
final Object $submitTime = this.getSubmitTime();
result = result * 59 + ($submitTime == null ? 43 : $submitTime.hashCode());
final Object $paySubmitTime = this.getPaySubmitTime();
result = result * 59 + ($paySubmitTime == null ? 43 : $paySubmitTime.hashCode());
final Object $orderCheckRemark = this.getOrderCheckRemark();
result = result * 59 + ($orderCheckRemark == null ? 43 : $orderCheckRemark.hashCode());
final Object $financeCheckRemark = this.getFinanceCheckRemark();
result = result * 59 + ($financeCheckRemark == null ? 43 : $financeCheckRemark.hashCode());
final Object $pushRemark = this.getPushRemark();
result = result * 59 + ($pushRemark == null ? 43 : $pushRemark.hashCode());
final Object $pushType = this.getPushType();
result = result * 59 + ($pushType == null ? 43 : $pushType.hashCode());
final Object $oaId = this.getOaId();
result = result * 59 + ($oaId == null ? 43 : $oaId.hashCode());
final Object $payCheckRefuseReason = this.getPayCheckRefuseReason();
result = result * 59 + ($payCheckRefuseReason == null ? 43 : $payCheckRefuseReason.hashCode());
final Object $payCheckTime = this.getPayCheckTime();
result = result * 59 + ($payCheckTime == null ? 43 : $payCheckTime.hashCode());
final Object $payCheckUserName = this.getPayCheckUserName();
result = result * 59 + ($payCheckUserName == null ? 43 : $payCheckUserName.hashCode());
final Object $giftCommodityMoney = this.getGiftCommodityMoney();
result = result * 59 + ($giftCommodityMoney == null ? 43 : $giftCommodityMoney.hashCode());
final Object $payTime = this.getPayTime();
result = result * 59 + ($payTime == null ? 43 : $payTime.hashCode());
final Object $mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
result = result * 59 + ($mdmLogisticsCompanyName == null ? 43 : $mdmLogisticsCompanyName.hashCode());
final Object $outStoreNoticeStatus = this.getOutStoreNoticeStatus();
result = result * 59 + ($outStoreNoticeStatus == null ? 43 : $outStoreNoticeStatus.hashCode());
final Object $sgWarehouseCode = this.getSgWarehouseCode();
result = result * 59 + ($sgWarehouseCode == null ? 43 : $sgWarehouseCode.hashCode());
final Object $sgWarehouseName = this.getSgWarehouseName();
result = result * 59 + ($sgWarehouseName == null ? 43 : $sgWarehouseName.hashCode());
final Object $sgWarehouseDescription = this.getSgWarehouseDescription();
result = result * 59 + ($sgWarehouseDescription == null ? 43 : $sgWarehouseDescription.hashCode());
final Object $psStoreName = this.getPsStoreName();
result = result * 59 + ($psStoreName == null ? 43 : $psStoreName.hashCode());
final Object $psStoreCode = this.getPsStoreCode();
result = result * 59 + ($psStoreCode == null ? 43 : $psStoreCode.hashCode());
final Object $isOpenFormalGift = this.getIsOpenFormalGift();
result = result * 59 + ($isOpenFormalGift == null ? 43 : $isOpenFormalGift.hashCode());
final Object $receiverAddress = this.getReceiverAddress();
result = result * 59 + ($receiverAddress == null ? 43 : $receiverAddress.hashCode());
final Object $isHistoryOrder = this.getIsHistoryOrder();
result = result * 59 + ($isHistoryOrder == null ? 43 : $isHistoryOrder.hashCode());
final Object $customerRemark = this.getCustomerRemark();
result = result * 59 + ($customerRemark == null ? 43 : $customerRemark.hashCode());
final Object $orderInfoDate = this.getOrderInfoDate();
result = result * 59 + ($orderInfoDate == null ? 43 : $orderInfoDate.hashCode());
final Object $isAmendUnitPrice = this.getIsAmendUnitPrice();
result = result * 59 + ($isAmendUnitPrice == null ? 43 : $isAmendUnitPrice.hashCode());
final Object $customerOrderCode = this.getCustomerOrderCode();
result = result * 59 + ($customerOrderCode == null ? 43 : $customerOrderCode.hashCode());
final Object $payCheckRefuse = this.getPayCheckRefuse();
result = result * 59 + ($payCheckRefuse == null ? 43 : $payCheckRefuse.hashCode());
final Object $isSpecialGiftReason = this.getIsSpecialGiftReason();
result = result * 59 + ($isSpecialGiftReason == null ? 43 : $isSpecialGiftReason.hashCode());
final Object $isSpecialGiftReasonExplain = this.getIsSpecialGiftReasonExplain();
result = result * 59 + ($isSpecialGiftReasonExplain == null ? 43 : $isSpecialGiftReasonExplain.hashCode());
final Object $shippingRemark = this.getShippingRemark();
result = result * 59 + ($shippingRemark == null ? 43 : $shippingRemark.hashCode());
final Object $sourceOrderNo = this.getSourceOrderNo();
result = result * 59 + ($sourceOrderNo == null ? 43 : $sourceOrderNo.hashCode());
final Object $afterSalesOrderNo = this.getAfterSalesOrderNo();
result = result * 59 + ($afterSalesOrderNo == null ? 43 : $afterSalesOrderNo.hashCode());
final Object $sourcePlatformNo = this.getSourcePlatformNo();
result = result * 59 + ($sourcePlatformNo == null ? 43 : $sourcePlatformNo.hashCode());
final Object $receiverName = this.getReceiverName();
result = result * 59 + ($receiverName == null ? 43 : $receiverName.hashCode());
final Object $receiverPhone = this.getReceiverPhone();
result = result * 59 + ($receiverPhone == null ? 43 : $receiverPhone.hashCode());
final Object $tomiReceiverPhone = this.getTomiReceiverPhone();
result = result * 59 + ($tomiReceiverPhone == null ? 43 : $tomiReceiverPhone.hashCode());
final Object $sampleCategory = this.getSampleCategory();
result = result * 59 + ($sampleCategory == null ? 43 : $sampleCategory.hashCode());
final Object $isBrandSupport = this.getIsBrandSupport();
result = result * 59 + ($isBrandSupport == null ? 43 : $isBrandSupport.hashCode());
final Object $mdmSupplierCode = this.getMdmSupplierCode();
result = result * 59 + ($mdmSupplierCode == null ? 43 : $mdmSupplierCode.hashCode());
final Object $mdmSupplierName = this.getMdmSupplierName();
result = result * 59 + ($mdmSupplierName == null ? 43 : $mdmSupplierName.hashCode());
final Object $shippingMethod = this.getShippingMethod();
result = result * 59 + ($shippingMethod == null ? 43 : $shippingMethod.hashCode());
final Object $isSkinShipping = this.getIsSkinShipping();
result = result * 59 + ($isSkinShipping == null ? 43 : $isSkinShipping.hashCode());
final Object $senderName = this.getSenderName();
result = result * 59 + ($senderName == null ? 43 : $senderName.hashCode());
final Object $senderMobile = this.getSenderMobile();
result = result * 59 + ($senderMobile == null ? 43 : $senderMobile.hashCode());
final Object $senderHashMobile = this.getSenderHashMobile();
result = result * 59 + ($senderHashMobile == null ? 43 : $senderHashMobile.hashCode());
final Object $senderTomiMobile = this.getSenderTomiMobile();
result = result * 59 + ($senderTomiMobile == null ? 43 : $senderTomiMobile.hashCode());
final Object $senderPhone = this.getSenderPhone();
result = result * 59 + ($senderPhone == null ? 43 : $senderPhone.hashCode());
final Object $senderHashPhone = this.getSenderHashPhone();
result = result * 59 + ($senderHashPhone == null ? 43 : $senderHashPhone.hashCode());
final Object $senderTomiPhone = this.getSenderTomiPhone();
result = result * 59 + ($senderTomiPhone == null ? 43 : $senderTomiPhone.hashCode());
final Object $senderRegionProvinceName = this.getSenderRegionProvinceName();
result = result * 59 + ($senderRegionProvinceName == null ? 43 : $senderRegionProvinceName.hashCode());
final Object $senderRegionCityName = this.getSenderRegionCityName();
result = result * 59 + ($senderRegionCityName == null ? 43 : $senderRegionCityName.hashCode());
final Object $senderRegionAreaName = this.getSenderRegionAreaName();
result = result * 59 + ($senderRegionAreaName == null ? 43 : $senderRegionAreaName.hashCode());
final Object $senderAddress = this.getSenderAddress();
result = result * 59 + ($senderAddress == null ? 43 : $senderAddress.hashCode());
final Object $senderZip = this.getSenderZip();
result = result * 59 + ($senderZip == null ? 43 : $senderZip.hashCode());
final Object $marketingPersonnelCode = this.getMarketingPersonnelCode();
result = result * 59 + ($marketingPersonnelCode == null ? 43 : $marketingPersonnelCode.hashCode());
final Object $marketingPersonnelName = this.getMarketingPersonnelName();
result = result * 59 + ($marketingPersonnelName == null ? 43 : $marketingPersonnelName.hashCode());
final Object $marketingBrandCode = this.getMarketingBrandCode();
result = result * 59 + ($marketingBrandCode == null ? 43 : $marketingBrandCode.hashCode());
final Object $marketingBrandName = this.getMarketingBrandName();
result = result * 59 + ($marketingBrandName == null ? 43 : $marketingBrandName.hashCode());
final Object $isAppointWarehouse = this.getIsAppointWarehouse();
result = result * 59 + ($isAppointWarehouse == null ? 43 : $isAppointWarehouse.hashCode());
final Object $sgStoreList = this.getSgStoreList();
result = result * 59 + ($sgStoreList == null ? 43 : $sgStoreList.hashCode());
final Object $expectDeliveryDate = this.getExpectDeliveryDate();
result = result * 59 + ($expectDeliveryDate == null ? 43 : $expectDeliveryDate.hashCode());
final Object $fileList = this.getFileList();
result = result * 59 + ($fileList == null ? 43 : $fileList.hashCode());
final Object $oaDeptCode = this.getOaDeptCode();
result = result * 59 + ($oaDeptCode == null ? 43 : $oaDeptCode.hashCode());
final Object $oaDeptName = this.getOaDeptName();
result = result * 59 + ($oaDeptName == null ? 43 : $oaDeptName.hashCode());
final Object $expressNo = this.getExpressNo();
result = result * 59 + ($expressNo == null ? 43 : $expressNo.hashCode());
final Object $isOnlyRefund = this.getIsOnlyRefund();
result = result * 59 + ($isOnlyRefund == null ? 43 : $isOnlyRefund.hashCode());
final Object $offlineType = this.getOfflineType();
result = result * 59 + ($offlineType == null ? 43 : $offlineType.hashCode());
final Object $isNnInvoice = this.getIsNnInvoice();
result = result * 59 + ($isNnInvoice == null ? 43 : $isNnInvoice.hashCode());
final Object $outTime = this.getOutTime();
result = result * 59 + ($outTime == null ? 43 : $outTime.hashCode());
final Object $expressNoList = this.getExpressNoList();
result = result * 59 + ($expressNoList == null ? 43 : $expressNoList.hashCode());
final Object $submitUserName = this.getSubmitUserName();
result = result * 59 + ($submitUserName == null ? 43 : $submitUserName.hashCode());
final Object $batchNo = this.getBatchNo();
result = result * 59 + ($batchNo == null ? 43 : $batchNo.hashCode());
final Object $cancelReason = this.getCancelReason();
result = result * 59 + ($cancelReason == null ? 43 : $cancelReason.hashCode());
final Object $outAuditTime = this.getOutAuditTime();
result = result * 59 + ($outAuditTime == null ? 43 : $outAuditTime.hashCode());
final Object $oaSubmitTime = this.getOaSubmitTime();
result = result * 59 + ($oaSubmitTime == null ? 43 : $oaSubmitTime.hashCode());
final Object $cancelSubmitReason = this.getCancelSubmitReason();
result = result * 59 + ($cancelSubmitReason == null ? 43 : $cancelSubmitReason.hashCode());
final Object $confirmTime = this.getConfirmTime();
result = result * 59 + ($confirmTime == null ? 43 : $confirmTime.hashCode());
final Object $confirmUserName = this.getConfirmUserName();
result = result * 59 + ($confirmUserName == null ? 43 : $confirmUserName.hashCode());
final Object $isPaying = this.getIsPaying();
result = result * 59 + ($isPaying == null ? 43 : $isPaying.hashCode());
final Object $dsmSystemFlowNo = this.getDsmSystemFlowNo();
result = result * 59 + ($dsmSystemFlowNo == null ? 43 : $dsmSystemFlowNo.hashCode());
final Object $thirdPayFlowNo = this.getThirdPayFlowNo();
result = result * 59 + ($thirdPayFlowNo == null ? 43 : $thirdPayFlowNo.hashCode());
final Object $batchNoSerial = this.getBatchNoSerial();
result = result * 59 + ($batchNoSerial == null ? 43 : $batchNoSerial.hashCode());
final Object $payAccessTime = this.getPayAccessTime();
result = result * 59 + ($payAccessTime == null ? 43 : $payAccessTime.hashCode());
final Object $shipTime = this.getShipTime();
result = result * 59 + ($shipTime == null ? 43 : $shipTime.hashCode());
final Object $finishTime = this.getFinishTime();
result = result * 59 + ($finishTime == null ? 43 : $finishTime.hashCode());
final Object $rejectReason = this.getRejectReason();
result = result * 59 + ($rejectReason == null ? 43 : $rejectReason.hashCode());
final Object $oaCheckTime = this.getOaCheckTime();
result = result * 59 + ($oaCheckTime == null ? 43 : $oaCheckTime.hashCode());
final Object $cancelTime = this.getCancelTime();
result = result * 59 + ($cancelTime == null ? 43 : $cancelTime.hashCode());
final Object $cancelUserName = this.getCancelUserName();
result = result * 59 + ($cancelUserName == null ? 43 : $cancelUserName.hashCode());
final Object $invalidTime = this.getInvalidTime();
result = result * 59 + ($invalidTime == null ? 43 : $invalidTime.hashCode());
final Object $invalidUserName = this.getInvalidUserName();
result = result * 59 + ($invalidUserName == null ? 43 : $invalidUserName.hashCode());
final Object $flowPayer = this.getFlowPayer();
result = result * 59 + ($flowPayer == null ? 43 : $flowPayer.hashCode());
final Object $payerName = this.getPayerName();
result = result * 59 + ($payerName == null ? 43 : $payerName.hashCode());
final Object $customerRole = this.getCustomerRole();
result = result * 59 + ($customerRole == null ? 43 : $customerRole.hashCode());
final Object $sourcePlatformName = this.getSourcePlatformName();
result = result * 59 + ($sourcePlatformName == null ? 43 : $sourcePlatformName.hashCode());
final Object $actualSingle = this.getActualSingle();
result = result * 59 + ($actualSingle == null ? 43 : $actualSingle.hashCode());
final Object $actualSingleType = this.getActualSingleType();
result = result * 59 + ($actualSingleType == null ? 43 : $actualSingleType.hashCode());
final Object $mdmPlatformShopName = this.getMdmPlatformShopName();
result = result * 59 + ($mdmPlatformShopName == null ? 43 : $mdmPlatformShopName.hashCode());
final Object $mdmPlatformShopCode = this.getMdmPlatformShopCode();
result = result * 59 + ($mdmPlatformShopCode == null ? 43 : $mdmPlatformShopCode.hashCode());
final Object $refundOrderStatusDesc = this.getRefundOrderStatusDesc();
result = result * 59 + ($refundOrderStatusDesc == null ? 43 : $refundOrderStatusDesc.hashCode());
final Object $saleCompanyName = this.getSaleCompanyName();
result = result * 59 + ($saleCompanyName == null ? 43 : $saleCompanyName.hashCode());
final Object $saleCompanyNameStr = this.getSaleCompanyNameStr();
result = result * 59 + ($saleCompanyNameStr == null ? 43 : $saleCompanyNameStr.hashCode());
final Object $supplyCompanyName = this.getSupplyCompanyName();
result = result * 59 + ($supplyCompanyName == null ? 43 : $supplyCompanyName.hashCode());
final Object $supplyCompanyNameStr = this.getSupplyCompanyNameStr();
result = result * 59 + ($supplyCompanyNameStr == null ? 43 : $supplyCompanyNameStr.hashCode());
final Object $mdmLogisticsCompanyTypeCode = this.getMdmLogisticsCompanyTypeCode();
result = result * 59 + ($mdmLogisticsCompanyTypeCode == null ? 43 : $mdmLogisticsCompanyTypeCode.hashCode());
final Object $mdmLogisticsCompanyTypeName = this.getMdmLogisticsCompanyTypeName();
result = result * 59 + ($mdmLogisticsCompanyTypeName == null ? 43 : $mdmLogisticsCompanyTypeName.hashCode());
final Object $mdmLogisticsPlatformName = this.getMdmLogisticsPlatformName();
result = result * 59 + ($mdmLogisticsPlatformName == null ? 43 : $mdmLogisticsPlatformName.hashCode());
final Object $additionalOrderCode = this.getAdditionalOrderCode();
result = result * 59 + ($additionalOrderCode == null ? 43 : $additionalOrderCode.hashCode());
final Object $additionalRoundInvalidTime = this.getAdditionalRoundInvalidTime();
result = result * 59 + ($additionalRoundInvalidTime == null ? 43 : $additionalRoundInvalidTime.hashCode());
final Object $currentAdditionalRoundOrderCode = this.getCurrentAdditionalRoundOrderCode();
result = result * 59 + ($currentAdditionalRoundOrderCode == null ? 43 : $currentAdditionalRoundOrderCode.hashCode());
final Object $deliveryExpiryDate = this.getDeliveryExpiryDate();
result = result * 59 + ($deliveryExpiryDate == null ? 43 : $deliveryExpiryDate.hashCode());
final Object $property = this.getProperty();
result = result * 59 + ($property == null ? 43 : $property.hashCode());
final Object $isPartDelivery = this.getIsPartDelivery();
result = result * 59 + ($isPartDelivery == null ? 43 : $isPartDelivery.hashCode());
final Object $sapOrderCode = this.getSapOrderCode();
result = result * 59 + ($sapOrderCode == null ? 43 : $sapOrderCode.hashCode());
return result;
}
}
