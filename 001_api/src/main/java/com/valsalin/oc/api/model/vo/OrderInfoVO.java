package com.valsalin.oc.api.model.vo;

public class OrderInfoVO {

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OrderInfoVO)) return false;
        final OrderInfoVO other = (OrderInfoVO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$cusCustomerId = this.getCusCustomerId();
        final Object other$cusCustomerId = other.getCusCustomerId();
        if (this$cusCustomerId == null ? other$cusCustomerId != null : !this$cusCustomerId.equals(other$cusCustomerId))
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
        final Object this$orgSalesmanDeptId = this.getOrgSalesmanDeptId();
        final Object other$orgSalesmanDeptId = other.getOrgSalesmanDeptId();
        if (this$orgSalesmanDeptId == null ? other$orgSalesmanDeptId != null : !this$orgSalesmanDeptId.equals(other$orgSalesmanDeptId))
            return false;
        final Object this$orgSalesmanCauseDeptId = this.getOrgSalesmanCauseDeptId();
        final Object other$orgSalesmanCauseDeptId = other.getOrgSalesmanCauseDeptId();
        if (this$orgSalesmanCauseDeptId == null ? other$orgSalesmanCauseDeptId != null : !this$orgSalesmanCauseDeptId.equals(other$orgSalesmanCauseDeptId))
            return false;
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
        final Object this$mdmBelongCompanyId = this.getMdmBelongCompanyId();
        final Object other$mdmBelongCompanyId = other.getMdmBelongCompanyId();
        if (this$mdmBelongCompanyId == null ? other$mdmBelongCompanyId != null : !this$mdmBelongCompanyId.equals(other$mdmBelongCompanyId))
            return false;
        final Object this$mdmShipWarehouseId = this.getMdmShipWarehouseId();
        final Object other$mdmShipWarehouseId = other.getMdmShipWarehouseId();
        if (this$mdmShipWarehouseId == null ? other$mdmShipWarehouseId != null : !this$mdmShipWarehouseId.equals(other$mdmShipWarehouseId))
            return false;
        final Object this$skuCount = this.getSkuCount();
        final Object other$skuCount = other.getSkuCount();
        if (this$skuCount == null ? other$skuCount != null : !this$skuCount.equals(other$skuCount)) return false;
        final Object this$isInvoice = this.getIsInvoice();
        final Object other$isInvoice = other.getIsInvoice();
        if (this$isInvoice == null ? other$isInvoice != null : !this$isInvoice.equals(other$isInvoice)) return false;
        final Object this$createUserId = this.getCreateUserId();
        final Object other$createUserId = other.getCreateUserId();
        if (this$createUserId == null ? other$createUserId != null : !this$createUserId.equals(other$createUserId))
            return false;
        final Object this$updateUserId = this.getUpdateUserId();
        final Object other$updateUserId = other.getUpdateUserId();
        if (this$updateUserId == null ? other$updateUserId != null : !this$updateUserId.equals(other$updateUserId))
            return false;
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
        final Object this$giftSkuCount = this.getGiftSkuCount();
        final Object other$giftSkuCount = other.getGiftSkuCount();
        if (this$giftSkuCount == null ? other$giftSkuCount != null : !this$giftSkuCount.equals(other$giftSkuCount))
            return false;
        final Object this$cusCustomerType = this.getCusCustomerType();
        final Object other$cusCustomerType = other.getCusCustomerType();
        if (this$cusCustomerType == null ? other$cusCustomerType != null : !this$cusCustomerType.equals(other$cusCustomerType))
            return false;
        final Object this$payType = this.getPayType();
        final Object other$payType = other.getPayType();
        if (this$payType == null ? other$payType != null : !this$payType.equals(other$payType)) return false;
        final Object this$afterSalesStatus = this.getAfterSalesStatus();
        final Object other$afterSalesStatus = other.getAfterSalesStatus();
        if (this$afterSalesStatus == null ? other$afterSalesStatus != null : !this$afterSalesStatus.equals(other$afterSalesStatus))
            return false;
        final Object this$mdmLogisticsCompanyId = this.getMdmLogisticsCompanyId();
        final Object other$mdmLogisticsCompanyId = other.getMdmLogisticsCompanyId();
        if (this$mdmLogisticsCompanyId == null ? other$mdmLogisticsCompanyId != null : !this$mdmLogisticsCompanyId.equals(other$mdmLogisticsCompanyId))
            return false;
        final Object this$afterSalesType = this.getAfterSalesType();
        final Object other$afterSalesType = other.getAfterSalesType();
        if (this$afterSalesType == null ? other$afterSalesType != null : !this$afterSalesType.equals(other$afterSalesType))
            return false;
        final Object this$refundOrderInfoId = this.getRefundOrderInfoId();
        final Object other$refundOrderInfoId = other.getRefundOrderInfoId();
        if (this$refundOrderInfoId == null ? other$refundOrderInfoId != null : !this$refundOrderInfoId.equals(other$refundOrderInfoId))
            return false;
        final Object this$isAllowAfterSales = this.getIsAllowAfterSales();
        final Object other$isAllowAfterSales = other.getIsAllowAfterSales();
        if (this$isAllowAfterSales == null ? other$isAllowAfterSales != null : !this$isAllowAfterSales.equals(other$isAllowAfterSales))
            return false;
        final Object this$sgWarehouseId = this.getSgWarehouseId();
        final Object other$sgWarehouseId = other.getSgWarehouseId();
        if (this$sgWarehouseId == null ? other$sgWarehouseId != null : !this$sgWarehouseId.equals(other$sgWarehouseId))
            return false;
        final Object this$isAllowInvoice = this.getIsAllowInvoice();
        final Object other$isAllowInvoice = other.getIsAllowInvoice();
        if (this$isAllowInvoice == null ? other$isAllowInvoice != null : !this$isAllowInvoice.equals(other$isAllowInvoice))
            return false;
        final Object this$psStoreId = this.getPsStoreId();
        final Object other$psStoreId = other.getPsStoreId();
        if (this$psStoreId == null ? other$psStoreId != null : !this$psStoreId.equals(other$psStoreId))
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
        final Object this$afterSalesOrderStatus = this.getAfterSalesOrderStatus();
        final Object other$afterSalesOrderStatus = other.getAfterSalesOrderStatus();
        if (this$afterSalesOrderStatus == null ? other$afterSalesOrderStatus != null : !this$afterSalesOrderStatus.equals(other$afterSalesOrderStatus))
            return false;
        final Object this$mdmSupplierId = this.getMdmSupplierId();
        final Object other$mdmSupplierId = other.getMdmSupplierId();
        if (this$mdmSupplierId == null ? other$mdmSupplierId != null : !this$mdmSupplierId.equals(other$mdmSupplierId))
            return false;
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
        final Object this$actualSingleId = this.getActualSingleId();
        final Object other$actualSingleId = other.getActualSingleId();
        if (this$actualSingleId == null ? other$actualSingleId != null : !this$actualSingleId.equals(other$actualSingleId))
            return false;
        final Object this$mdmPlatformShopId = this.getMdmPlatformShopId();
        final Object other$mdmPlatformShopId = other.getMdmPlatformShopId();
        if (this$mdmPlatformShopId == null ? other$mdmPlatformShopId != null : !this$mdmPlatformShopId.equals(other$mdmPlatformShopId))
            return false;
        final Object this$refundOrderStatus = this.getRefundOrderStatus();
        final Object other$refundOrderStatus = other.getRefundOrderStatus();
        if (this$refundOrderStatus == null ? other$refundOrderStatus != null : !this$refundOrderStatus.equals(other$refundOrderStatus))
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
        final Object this$customerOrderMethod = this.getCustomerOrderMethod();
        final Object other$customerOrderMethod = other.getCustomerOrderMethod();
        if (this$customerOrderMethod == null ? other$customerOrderMethod != null : !this$customerOrderMethod.equals(other$customerOrderMethod))
            return false;
        final Object this$mdmLogisticsCompanyTypeId = this.getMdmLogisticsCompanyTypeId();
        final Object other$mdmLogisticsCompanyTypeId = other.getMdmLogisticsCompanyTypeId();
        if (this$mdmLogisticsCompanyTypeId == null ? other$mdmLogisticsCompanyTypeId != null : !this$mdmLogisticsCompanyTypeId.equals(other$mdmLogisticsCompanyTypeId))
            return false;
        final Object this$mdmLogisticsPlatformId = this.getMdmLogisticsPlatformId();
        final Object other$mdmLogisticsPlatformId = other.getMdmLogisticsPlatformId();
        if (this$mdmLogisticsPlatformId == null ? other$mdmLogisticsPlatformId != null : !this$mdmLogisticsPlatformId.equals(other$mdmLogisticsPlatformId))
            return false;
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
        final Object this$predictIntegral = this.getPredictIntegral();
        final Object other$predictIntegral = other.getPredictIntegral();
        if (this$predictIntegral == null ? other$predictIntegral != null : !this$predictIntegral.equals(other$predictIntegral))
            return false;
        final Object this$isMoq = this.getIsMoq();
        final Object other$isMoq = other.getIsMoq();
        if (this$isMoq == null ? other$isMoq != null : !this$isMoq.equals(other$isMoq)) return false;
        final Object this$tradeOrderNo = this.getTradeOrderNo();
        final Object other$tradeOrderNo = other.getTradeOrderNo();
        if (this$tradeOrderNo == null ? other$tradeOrderNo != null : !this$tradeOrderNo.equals(other$tradeOrderNo))
            return false;
        final Object this$platOrderNo = this.getPlatOrderNo();
        final Object other$platOrderNo = other.getPlatOrderNo();
        if (this$platOrderNo == null ? other$platOrderNo != null : !this$platOrderNo.equals(other$platOrderNo))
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
        final Object this$mdmDeptName = this.getMdmDeptName();
        final Object other$mdmDeptName = other.getMdmDeptName();
        if (this$mdmDeptName == null ? other$mdmDeptName != null : !this$mdmDeptName.equals(other$mdmDeptName))
            return false;
        final Object this$cusContractCode = this.getCusContractCode();
        final Object other$cusContractCode = other.getCusContractCode();
        if (this$cusContractCode == null ? other$cusContractCode != null : !this$cusContractCode.equals(other$cusContractCode))
            return false;
        final Object this$orgSalesmanThirdCode = this.getOrgSalesmanThirdCode();
        final Object other$orgSalesmanThirdCode = other.getOrgSalesmanThirdCode();
        if (this$orgSalesmanThirdCode == null ? other$orgSalesmanThirdCode != null : !this$orgSalesmanThirdCode.equals(other$orgSalesmanThirdCode))
            return false;
        final Object this$orgSalesmanDeptThirdCode = this.getOrgSalesmanDeptThirdCode();
        final Object other$orgSalesmanDeptThirdCode = other.getOrgSalesmanDeptThirdCode();
        if (this$orgSalesmanDeptThirdCode == null ? other$orgSalesmanDeptThirdCode != null : !this$orgSalesmanDeptThirdCode.equals(other$orgSalesmanDeptThirdCode))
            return false;
        final Object this$orgSalesmanDeptName = this.getOrgSalesmanDeptName();
        final Object other$orgSalesmanDeptName = other.getOrgSalesmanDeptName();
        if (this$orgSalesmanDeptName == null ? other$orgSalesmanDeptName != null : !this$orgSalesmanDeptName.equals(other$orgSalesmanDeptName))
            return false;
        final Object this$orgSalesmanCauseDeptThirdCode = this.getOrgSalesmanCauseDeptThirdCode();
        final Object other$orgSalesmanCauseDeptThirdCode = other.getOrgSalesmanCauseDeptThirdCode();
        if (this$orgSalesmanCauseDeptThirdCode == null ? other$orgSalesmanCauseDeptThirdCode != null : !this$orgSalesmanCauseDeptThirdCode.equals(other$orgSalesmanCauseDeptThirdCode))
            return false;
        final Object this$orgSalesmanCauseDeptName = this.getOrgSalesmanCauseDeptName();
        final Object other$orgSalesmanCauseDeptName = other.getOrgSalesmanCauseDeptName();
        if (this$orgSalesmanCauseDeptName == null ? other$orgSalesmanCauseDeptName != null : !this$orgSalesmanCauseDeptName.equals(other$orgSalesmanCauseDeptName))
            return false;
        final Object this$orgSalesmanName = this.getOrgSalesmanName();
        final Object other$orgSalesmanName = other.getOrgSalesmanName();
        if (this$orgSalesmanName == null ? other$orgSalesmanName != null : !this$orgSalesmanName.equals(other$orgSalesmanName))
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
        final Object this$createUserName = this.getCreateUserName();
        final Object other$createUserName = other.getCreateUserName();
        if (this$createUserName == null ? other$createUserName != null : !this$createUserName.equals(other$createUserName))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$updateUserName = this.getUpdateUserName();
        final Object other$updateUserName = other.getUpdateUserName();
        if (this$updateUserName == null ? other$updateUserName != null : !this$updateUserName.equals(other$updateUserName))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$payMoney = this.getPayMoney();
        final Object other$payMoney = other.getPayMoney();
        if (this$payMoney == null ? other$payMoney != null : !this$payMoney.equals(other$payMoney)) return false;
        final Object this$logisticsMoney = this.getLogisticsMoney();
        final Object other$logisticsMoney = other.getLogisticsMoney();
        if (this$logisticsMoney == null ? other$logisticsMoney != null : !this$logisticsMoney.equals(other$logisticsMoney))
            return false;
        final Object this$commodityMoney = this.getCommodityMoney();
        final Object other$commodityMoney = other.getCommodityMoney();
        if (this$commodityMoney == null ? other$commodityMoney != null : !this$commodityMoney.equals(other$commodityMoney))
            return false;
        final Object this$orderTotalMoney = this.getOrderTotalMoney();
        final Object other$orderTotalMoney = other.getOrderTotalMoney();
        if (this$orderTotalMoney == null ? other$orderTotalMoney != null : !this$orderTotalMoney.equals(other$orderTotalMoney))
            return false;
        final Object this$receivableMoney = this.getReceivableMoney();
        final Object other$receivableMoney = other.getReceivableMoney();
        if (this$receivableMoney == null ? other$receivableMoney != null : !this$receivableMoney.equals(other$receivableMoney))
            return false;
        final Object this$pcShowReceivableMoney = this.getPcShowReceivableMoney();
        final Object other$pcShowReceivableMoney = other.getPcShowReceivableMoney();
        if (this$pcShowReceivableMoney == null ? other$pcShowReceivableMoney != null : !this$pcShowReceivableMoney.equals(other$pcShowReceivableMoney))
            return false;
        final Object this$pcShowDiscountMoney = this.getPcShowDiscountMoney();
        final Object other$pcShowDiscountMoney = other.getPcShowDiscountMoney();
        if (this$pcShowDiscountMoney == null ? other$pcShowDiscountMoney != null : !this$pcShowDiscountMoney.equals(other$pcShowDiscountMoney))
            return false;
        final Object this$creditDiscountMoney = this.getCreditDiscountMoney();
        final Object other$creditDiscountMoney = other.getCreditDiscountMoney();
        if (this$creditDiscountMoney == null ? other$creditDiscountMoney != null : !this$creditDiscountMoney.equals(other$creditDiscountMoney))
            return false;
        final Object this$integralDiscountMoney = this.getIntegralDiscountMoney();
        final Object other$integralDiscountMoney = other.getIntegralDiscountMoney();
        if (this$integralDiscountMoney == null ? other$integralDiscountMoney != null : !this$integralDiscountMoney.equals(other$integralDiscountMoney))
            return false;
        final Object this$pcShowReturnDiscMoney = this.getPcShowReturnDiscMoney();
        final Object other$pcShowReturnDiscMoney = other.getPcShowReturnDiscMoney();
        if (this$pcShowReturnDiscMoney == null ? other$pcShowReturnDiscMoney != null : !this$pcShowReturnDiscMoney.equals(other$pcShowReturnDiscMoney))
            return false;
        final Object this$pcShowCommodityMoney = this.getPcShowCommodityMoney();
        final Object other$pcShowCommodityMoney = other.getPcShowCommodityMoney();
        if (this$pcShowCommodityMoney == null ? other$pcShowCommodityMoney != null : !this$pcShowCommodityMoney.equals(other$pcShowCommodityMoney))
            return false;
        final Object this$submitTime = this.getSubmitTime();
        final Object other$submitTime = other.getSubmitTime();
        if (this$submitTime == null ? other$submitTime != null : !this$submitTime.equals(other$submitTime))
            return false;
        final Object this$paySubmitTime = this.getPaySubmitTime();
        final Object other$paySubmitTime = other.getPaySubmitTime();
        if (this$paySubmitTime == null ? other$paySubmitTime != null : !this$paySubmitTime.equals(other$paySubmitTime))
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
        final Object this$payCheckUserName = this.getPayCheckUserName();
        final Object other$payCheckUserName = other.getPayCheckUserName();
        if (this$payCheckUserName == null ? other$payCheckUserName != null : !this$payCheckUserName.equals(other$payCheckUserName))
            return false;
        final Object this$giftCommodityMoney = this.getGiftCommodityMoney();
        final Object other$giftCommodityMoney = other.getGiftCommodityMoney();
        if (this$giftCommodityMoney == null ? other$giftCommodityMoney != null : !this$giftCommodityMoney.equals(other$giftCommodityMoney))
            return false;
        final Object this$payTime = this.getPayTime();
        final Object other$payTime = other.getPayTime();
        if (this$payTime == null ? other$payTime != null : !this$payTime.equals(other$payTime)) return false;
        final Object this$mdmLogisticsCompanyName = this.getMdmLogisticsCompanyName();
        final Object other$mdmLogisticsCompanyName = other.getMdmLogisticsCompanyName();
        if (this$mdmLogisticsCompanyName == null ? other$mdmLogisticsCompanyName != null : !this$mdmLogisticsCompanyName.equals(other$mdmLogisticsCompanyName))
            return false;
        final Object this$outStoreNoticeStatus = this.getOutStoreNoticeStatus();
        final Object other$outStoreNoticeStatus = other.getOutStoreNoticeStatus();
        if (this$outStoreNoticeStatus == null ? other$outStoreNoticeStatus != null : !this$outStoreNoticeStatus.equals(other$outStoreNoticeStatus))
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
        final Object this$receiverAddress = this.getReceiverAddress();
        final Object other$receiverAddress = other.getReceiverAddress();
        if (this$receiverAddress == null ? other$receiverAddress != null : !this$receiverAddress.equals(other$receiverAddress))
            return false;
        final Object this$isHistoryOrder = this.getIsHistoryOrder();
        final Object other$isHistoryOrder = other.getIsHistoryOrder();
        if (this$isHistoryOrder == null ? other$isHistoryOrder != null : !this$isHistoryOrder.equals(other$isHistoryOrder))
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
        final Object this$receiverName = this.getReceiverName();
        final Object other$receiverName = other.getReceiverName();
        if (this$receiverName == null ? other$receiverName != null : !this$receiverName.equals(other$receiverName))
            return false;
        final Object this$receiverPhone = this.getReceiverPhone();
        final Object other$receiverPhone = other.getReceiverPhone();
        if (this$receiverPhone == null ? other$receiverPhone != null : !this$receiverPhone.equals(other$receiverPhone))
            return false;
        final Object this$tomiReceiverPhone = this.getTomiReceiverPhone();
        final Object other$tomiReceiverPhone = other.getTomiReceiverPhone();
        if (this$tomiReceiverPhone == null ? other$tomiReceiverPhone != null : !this$tomiReceiverPhone.equals(other$tomiReceiverPhone))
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
        final Object this$senderName = this.getSenderName();
        final Object other$senderName = other.getSenderName();
        if (this$senderName == null ? other$senderName != null : !this$senderName.equals(other$senderName))
            return false;
        final Object this$senderMobile = this.getSenderMobile();
        final Object other$senderMobile = other.getSenderMobile();
        if (this$senderMobile == null ? other$senderMobile != null : !this$senderMobile.equals(other$senderMobile))
            return false;
        final Object this$senderHashMobile = this.getSenderHashMobile();
        final Object other$senderHashMobile = other.getSenderHashMobile();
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
        final Object this$sgStoreList = this.getSgStoreList();
        final Object other$sgStoreList = other.getSgStoreList();
        if (this$sgStoreList == null ? other$sgStoreList != null : !this$sgStoreList.equals(other$sgStoreList))
            return false;
        final Object this$expectDeliveryDate = this.getExpectDeliveryDate();
        final Object other$expectDeliveryDate = other.getExpectDeliveryDate();
        if (this$expectDeliveryDate == null ? other$expectDeliveryDate != null : !this$expectDeliveryDate.equals(other$expectDeliveryDate))
            return false;
        final Object this$fileList = this.getFileList();
        final Object other$fileList = other.getFileList();
        if (this$fileList == null ? other$fileList != null : !this$fileList.equals(other$fileList)) return false;
        final Object this$oaDeptCode = this.getOaDeptCode();
        final Object other$oaDeptCode = other.getOaDeptCode();
        if (this$oaDeptCode == null ? other$oaDeptCode != null : !this$oaDeptCode.equals(other$oaDeptCode))
            return false;
        final Object this$oaDeptName = this.getOaDeptName();
        final Object other$oaDeptName = other.getOaDeptName();
        if (this$oaDeptName == null ? other$oaDeptName != null : !this$oaDeptName.equals(other$oaDeptName))
            return false;
        final Object this$expressNo = this.getExpressNo();
        final Object other$expressNo = other.getExpressNo();
        if (this$expressNo == null ? other$expressNo != null : !this$expressNo.equals(other$expressNo))
            return false;
        final Object this$isOnlyRefund = this.getIsOnlyRefund();
        final Object other$isOnlyRefund = other.getIsOnlyRefund();
        if (this$isOnlyRefund == null ? other$isOnlyRefund != null : !this$isOnlyRefund.equals(other$isOnlyRefund))
            return false;
        final Object this$offlineType = this.getOfflineType();
        final Object other$offlineType = other.getOfflineType();
        if (this$offlineType == null ? other$offlineType != null : !this$offlineType.equals(other$offlineType))
            return false;
        final Object this$isNnInvoice = this.getIsNnInvoice();
        final Object other$isNnInvoice = other.getIsNnInvoice();
        if (this$isNnInvoice == null ? other$isNnInvoice != null : !this$isNnInvoice.equals(other$isNnInvoice))
            return false;
        final Object this$outTime = this.getOutTime();
        final Object other$outTime = other.getOutTime();
        if (this$outTime == null ? other$outTime != null : !this$outTime.equals(other$outTime)) return false;
        final Object this$expressNoList = this.getExpressNoList();
        final Object other$expressNoList = other.getExpressNoList();
        if (this$expressNoList == null ? other$expressNoList != null : !this$expressNoList.equals(other$expressNoList))
            return false;
        final Object this$submitUserName = this.getSubmitUserName();
        final Object other$submitUserName = other.getSubmitUserName();
        if (this$submitUserName == null ? other$submitUserName != null : !this$submitUserName.equals(other$submitUserName))
            return false;
        final Object this$batchNo = this.getBatchNo();
        final Object other$batchNo = other.getBatchNo();
        if (this$batchNo == null ? other$batchNo != null : !this$batchNo.equals(other$batchNo)) return false;
        final Object this$cancelReason = this.getCancelReason();
        final Object other$cancelReason = other.getCancelReason();
        if (this$cancelReason == null ? other$cancelReason != null : !this$cancelReason.equals(other$cancelReason))
            return false;
        final Object this$outAuditTime = this.getOutAuditTime();
        final Object other$outAuditTime = other.getOutAuditTime();
        if (this$outAuditTime == null ? other$outAuditTime != null : !this$outAuditTime.equals(other$outAuditTime))
            return false;
        final Object this$oaSubmitTime = this.getOaSubmitTime();
        final Object other$oaSubmitTime = other.getOaSubmitTime();
        if (this$oaSubmitTime == null ? other$oaSubmitTime != null : !this$oaSubmitTime.equals(other$oaSubmitTime))
            return false;
        final Object this$cancelSubmitReason = this.getCancelSubmitReason();
        final Object other$cancelSubmitReason = other.getCancelSubmitReason();
        if (this$cancelSubmitReason == null ? other$cancelSubmitReason != null : !this$cancelSubmitReason.equals(other$cancelSubmitReason))
            return false;
        final Object this$confirmTime = this.getConfirmTime();
        final Object other$confirmTime = other.getConfirmTime();
        if (this$confirmTime == null ? other$confirmTime != null : !this$confirmTime.equals(other$confirmTime))
            return false;
        final Object this$confirmUserName = this.getConfirmUserName();
        final Object other$confirmUserName = other.getConfirmUserName();
        if (this$confirmUserName == null ? other$confirmUserName != null : !this$confirmUserName.equals(other$confirmUserName))
            return false;
        final Object this$isPaying = this.getIsPaying();
        final Object other$isPaying = other.getIsPaying();
        if (this$isPaying == null ? other$isPaying != null : !this$isPaying.equals(other$isPaying)) return false;
        final Object this$dsmSystemFlowNo = this.getDsmSystemFlowNo();
        final Object other$dsmSystemFlowNo = other.getDsmSystemFlowNo();
        if (this$dsmSystemFlowNo == null ? other$dsmSystemFlowNo != null : !this$dsmSystemFlowNo.equals(other$dsmSystemFlowNo))
            return false;
        final Object this$thirdPayFlowNo = this.getThirdPayFlowNo();
        final Object other$thirdPayFlowNo = other.getThirdPayFlowNo();
        if (this$thirdPayFlowNo == null ? other$thirdPayFlowNo != null : !this$thirdPayFlowNo.equals(other$thirdPayFlowNo))
            return false;
        final Object this$batchNoSerial = this.getBatchNoSerial();
        final Object other$batchNoSerial = other.getBatchNoSerial();
        if (this$batchNoSerial == null ? other$batchNoSerial != null : !this$batchNoSerial.equals(other$batchNoSerial))
            return false;
        final Object this$payAccessTime = this.getPayAccessTime();
        final Object other$payAccessTime = other.getPayAccessTime();
        if (this$payAccessTime == null ? other$payAccessTime != null : !this$payAccessTime.equals(other$payAccessTime))
            return false;
        final Object this$shipTime = this.getShipTime();
        final Object other$shipTime = other.getShipTime();
        if (this$shipTime == null ? other$shipTime != null : !this$shipTime.equals(other$shipTime)) return false;
        final Object this$finishTime = this.getFinishTime();
        final Object other$finishTime = other.getFinishTime();
        if (this$finishTime == null ? other$finishTime != null : !this$finishTime.equals(other$finishTime))
            return false;
        final Object this$rejectReason = this.getRejectReason();
        final Object other$rejectReason = other.getRejectReason();
        if (this$rejectReason == null ? other$rejectReason != null : !this$rejectReason.equals(other$rejectReason))
            return false;
        final Object this$oaCheckTime = this.getOaCheckTime();
        final Object other$oaCheckTime = other.getOaCheckTime();
        if (this$oaCheckTime == null ? other$oaCheckTime != null : !this$oaCheckTime.equals(other$oaCheckTime))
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
        final Object this$flowPayer = this.getFlowPayer();
        final Object other$flowPayer = other.getFlowPayer();
        if (this$flowPayer == null ? other$flowPayer != null : !this$flowPayer.equals(other$flowPayer)) return false;
        final Object this$payerName = this.getPayerName();
        final Object other$payerName = other.getPayerName();
        if (this$payerName == null ? other$payerName != null : !this$payerName.equals(other$payerName)) return false;
        final Object this$customerRole = this.getCustomerRole();
        final Object other$customerRole = other.getCustomerRole();
        if (this$customerRole == null ? other$customerRole != null : !this$customerRole.equals(other$customerRole))
            return false;
        final Object this$sourcePlatformName = this.getSourcePlatformName();
        final Object other$sourcePlatformName = other.getSourcePlatformName();
        if (this$sourcePlatformName == null ? other$sourcePlatformName != null : !this$sourcePlatformName.equals(other$sourcePlatformName))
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
        final Object this$refundOrderStatusDesc = this.getRefundOrderStatusDesc();
        final Object other$refundOrderStatusDesc = other.getRefundOrderStatusDesc();
        if (this$refundOrderStatusDesc == null ? other$refundOrderStatusDesc != null : !this$refundOrderStatusDesc.equals(other$refundOrderStatusDesc))
            return false;
        final Object this$saleCompanyName = this.getSaleCompanyName();
        final Object other$saleCompanyName = other.getSaleCompanyName();
        if (this$saleCompanyName == null ? other$saleCompanyName != null : !this$saleCompanyName.equals(other$saleCompanyName))
            return false;
        final Object this$saleCompanyNameStr = this.getSaleCompanyNameStr();
        final Object other$saleCompanyNameStr = other.getSaleCompanyNameStr();
        if (this$saleCompanyNameStr == null ? other$saleCompanyNameStr != null : !this$saleCompanyNameStr.equals(other$saleCompanyNameStr))
            return false;
        final Object this$supplyCompanyName = this.getSupplyCompanyName();
        final Object other$supplyCompanyName = other.getSupplyCompanyName();
        if (this$supplyCompanyName == null ? other$supplyCompanyName != null : !this$supplyCompanyName.equals(other$supplyCompanyName))
            return false;
        final Object this$supplyCompanyNameStr = this.getSupplyCompanyNameStr();
        final Object other$supplyCompanyNameStr = other.getSupplyCompanyNameStr();
        if (this$supplyCompanyNameStr == null ? other$supplyCompanyNameStr != null : !this$supplyCompanyNameStr.equals(other$supplyCompanyNameStr))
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
        final Object this$deliveryExpiryDate = this.getDeliveryExpiryDate();
        final Object other$deliveryExpiryDate = other.getDeliveryExpiryDate();
        if (this$deliveryExpiryDate == null ? other$deliveryExpiryDate != null : !this$deliveryExpiryDate.equals(other$deliveryExpiryDate))
            return false;
        final Object this$property = this.getProperty();
        final Object other$property = other.getProperty();
        if (this$property == null ? other$property != null : !this$property.equals(other$property)) return false;
        final Object this$isPartDelivery = this.getIsPartDelivery();
        final Object other$isPartDelivery = other.getIsPartDelivery();
        if (this$isPartDelivery == null ? other$isPartDelivery != null : !this$isPartDelivery.equals(other$isPartDelivery))
            return false;
        final Object this$sapOrderCode = this.getSapOrderCode();
        final Object other$sapOrderCode = other.getSapOrderCode();
        if (this$sapOrderCode == null ? other$sapOrderCode != null : !this$sapOrderCode.equals(other$sapOrderCode))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OrderInfoVO;
    }
}
