/*
 * Holds one purchase demand record for query results as plain mutable state, with a getter and a
 * setter for each field that read or write it directly, without validation, defaults or
 * conversion. Several values come in pairs: a raw code string such as demandType sits next to a
 * matching Str display string, and callers fill the two halves independently. Nested line items
 * hang off purchaseDemandGoodsList. Equality, hashing and the text form all run over the same set
 * of fields through the getters, so two instances compare equal only when every field, including
 * the nested list, matches.
 */
package com.valsalin.oc.model.dto.purchase;

import java.util.Date;
import java.util.List;

public class OcPurchaseDemandQueryDTO {

    /**
     * Record key, compared first in equals and mixed first into hashCode; it does not decide
     * equality by itself, since every other field is checked as well.
     */
    private Long id;

    private String oaId;

    private String purchasePeriodsNo;

    private String code;

    /**
     * Raw type code, with its display text held separately in demandTypeStr; nothing in this class
     * derives one from the other, so a caller that sets only one leaves the pair out of step.
     */
    private String demandType;

    private String demandTypeStr;

    /**
     * Brand id stored beside the brand name; both take part in equals, so two records with the
     * same id but a different name are not equal.
     */
    private Long psBrandId;

    private String psBrandName;

    /**
     * Raw channel code paired with channelStr; the same independent-setting rule as demandType
     * applies, and both halves take part in equals and hashCode.
     */
    private String channel;

    private String channelStr;

    /**
     * Company id kept next to the mdmBelongCompany string; the two are set separately and never
     * cross-checked here.
     */
    private Long mdmBelongCompanyId;

    private String mdmBelongCompany;

    /**
     * confirmStatus and checkStatus are two separate status codes, each with its own Str display
     * field; they are plain strings, so any allowed set of values is enforced outside this class.
     */
    private String confirmStatus;

    private String confirmStatusStr;

    private String checkStatus;

    private String checkStatusStr;

    private Long ocPurchasePeriodsId;

    /**
     * Enable status of the linked purchase period, carried beside ocPurchasePeriodsId and
     * purchasePeriodsNo; the three are stored independently and not checked against each other
     * here.
     */
    private String ocPurchasePeriodsEnableStatus;

    private String ocPurchasePeriodsEnableStr;

    /**
     * A boxed count, so null means unset and differs from 0 in equals; nothing here compares it
     * with the size of purchaseDemandGoodsList.
     */
    private Integer totalSkuQty;

    /**
     * Stored as a boxed Integer rather than a boolean, so null, 0, 1 and any other number are all
     * distinct values for equals and hashCode.
     */
    private Integer isSpecial;

    private Long mdmDeptId;

    private String mdmDeptName;

    private String remark;

    private String createUserName;

    /**
     * Date fields are mutable objects held by reference; the getters hand back the same instance,
     * so changing a returned Date changes this record and its hash code.
     */
    private Date createTime;

    private String updateUserName;

    private Date updateTime;

    /**
     * A plain user name string, separate from the submitTime Date below; nothing ties the two
     * together, so either can be set without the other.
     */
    private String submitUser;

    private Date submitTime;

    private Date predictShipmentTime;

    /**
     * Raw settlement type code, paired with supplierSettlementTypeStr for display in the same way
     * as the other code and Str pairs.
     */
    private String supplierSettlementType;

    private String supplierSettlementTypeStr;

    private Date predictPaymentTime;

    /**
     * Nested line items of this demand; the getter and setter share the list reference with the
     * caller, so items added or removed on either side are seen by equals, hashCode and toString
     * here.
     */
    private List<OcPurchaseDemandGoodsQueryDTO> purchaseDemandGoodsList;

    public Long getId() {
        return id;
    }

    public String getOaId() {
        return oaId;
    }

    public String getPurchasePeriodsNo() {
        return purchasePeriodsNo;
    }

    public String getCode() {
        return code;
    }

    public String getDemandType() {
        return demandType;
    }

    public String getDemandTypeStr() {
        return demandTypeStr;
    }

    public Long getPsBrandId() {
        return psBrandId;
    }

    public String getPsBrandName() {
        return psBrandName;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelStr() {
        return channelStr;
    }

    public Long getMdmBelongCompanyId() {
        return mdmBelongCompanyId;
    }

    public String getMdmBelongCompany() {
        return mdmBelongCompany;
    }

    public String getConfirmStatus() {
        return confirmStatus;
    }

    public String getConfirmStatusStr() {
        return confirmStatusStr;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getCheckStatusStr() {
        return checkStatusStr;
    }

    public Long getOcPurchasePeriodsId() {
        return ocPurchasePeriodsId;
    }

    public String getOcPurchasePeriodsEnableStatus() {
        return ocPurchasePeriodsEnableStatus;
    }

    public String getOcPurchasePeriodsEnableStr() {
        return ocPurchasePeriodsEnableStr;
    }

    public Integer getTotalSkuQty() {
        return totalSkuQty;
    }

    public Integer getIsSpecial() {
        return isSpecial;
    }

    public Long getMdmDeptId() {
        return mdmDeptId;
    }

    public String getMdmDeptName() {
        return mdmDeptName;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getSubmitUser() {
        return submitUser;
    }

    public Date getSubmitTime() {
        return submitTime;
    }

    public Date getPredictShipmentTime() {
        return predictShipmentTime;
    }

    public String getSupplierSettlementType() {
        return supplierSettlementType;
    }

    public String getSupplierSettlementTypeStr() {
        return supplierSettlementTypeStr;
    }

    public Date getPredictPaymentTime() {
        return predictPaymentTime;
    }

    /**
     * Returns the stored reference itself, which is null when the list was never set; callers that
     * iterate it must check for null first.
     */
    public List<OcPurchaseDemandGoodsQueryDTO> getPurchaseDemandGoodsList() {
        return purchaseDemandGoodsList;
    }

    /**
     * Setters store the argument as given, including null, with no copying or range checks;
     * calling one after the object is placed in a hash-based collection changes its hash code and
     * can make it unfindable there.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    public void setPurchasePeriodsNo(String purchasePeriodsNo) {
        this.purchasePeriodsNo = purchasePeriodsNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDemandType(String demandType) {
        this.demandType = demandType;
    }

    public void setDemandTypeStr(String demandTypeStr) {
        this.demandTypeStr = demandTypeStr;
    }

    public void setPsBrandId(Long psBrandId) {
        this.psBrandId = psBrandId;
    }

    public void setPsBrandName(String psBrandName) {
        this.psBrandName = psBrandName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelStr(String channelStr) {
        this.channelStr = channelStr;
    }

    public void setMdmBelongCompanyId(Long mdmBelongCompanyId) {
        this.mdmBelongCompanyId = mdmBelongCompanyId;
    }

    public void setMdmBelongCompany(String mdmBelongCompany) {
        this.mdmBelongCompany = mdmBelongCompany;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public void setConfirmStatusStr(String confirmStatusStr) {
        this.confirmStatusStr = confirmStatusStr;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCheckStatusStr(String checkStatusStr) {
        this.checkStatusStr = checkStatusStr;
    }

    public void setOcPurchasePeriodsId(Long ocPurchasePeriodsId) {
        this.ocPurchasePeriodsId = ocPurchasePeriodsId;
    }

    public void setOcPurchasePeriodsEnableStatus(String ocPurchasePeriodsEnableStatus) {
        this.ocPurchasePeriodsEnableStatus = ocPurchasePeriodsEnableStatus;
    }

    public void setOcPurchasePeriodsEnableStr(String ocPurchasePeriodsEnableStr) {
        this.ocPurchasePeriodsEnableStr = ocPurchasePeriodsEnableStr;
    }

    /**
     * Accepts any Integer, including negative values or null; no bound is enforced here.
     */
    public void setTotalSkuQty(Integer totalSkuQty) {
        this.totalSkuQty = totalSkuQty;
    }

    /**
     * Any Integer is kept as is; a caller that passes 2 gets a value that equals treats as
     * different from 1.
     */
    public void setIsSpecial(Integer isSpecial) {
        this.isSpecial = isSpecial;
    }

    public void setMdmDeptId(Long mdmDeptId) {
        this.mdmDeptId = mdmDeptId;
    }

    public void setMdmDeptName(String mdmDeptName) {
        this.mdmDeptName = mdmDeptName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * Keeps the caller's Date instance rather than a copy, so later changes to that instance show
     * through getCreateTime and alter the hash code.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setPredictShipmentTime(Date predictShipmentTime) {
        this.predictShipmentTime = predictShipmentTime;
    }

    public void setSupplierSettlementType(String supplierSettlementType) {
        this.supplierSettlementType = supplierSettlementType;
    }

    public void setSupplierSettlementTypeStr(String supplierSettlementTypeStr) {
        this.supplierSettlementTypeStr = supplierSettlementTypeStr;
    }

    public void setPredictPaymentTime(Date predictPaymentTime) {
        this.predictPaymentTime = predictPaymentTime;
    }

    /**
     * Stores the list reference; an empty list and null give different results, since equals
     * treats an empty list as unequal to null and toString prints "[]" versus "null".
     */
    public void setPurchaseDemandGoodsList(List<OcPurchaseDemandGoodsQueryDTO> purchaseDemandGoodsList) {
        this.purchaseDemandGoodsList = purchaseDemandGoodsList;
    }

    /**
     * Compares field by field through the getters and returns false at the first mismatch: first
     * the Long and Integer fields, then the strings, the dates and the nested list. Each check is
     * null-safe: two nulls count as equal, a null and a non-null do not, and otherwise the value's
     * own equals decides. Because every field takes part, two records with the same id but a
     * different remark are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference returns true at once and skips all field checks.
        if (o == this) return true;
        // Rejects null and unrelated types; instanceof is false for null, so equals(null) returns
        // false without an exception.
        if (!(o instanceof OcPurchaseDemandQueryDTO)) return false;
        final OcPurchaseDemandQueryDTO other = (OcPurchaseDemandQueryDTO) o;
        // Asks the other object whether it accepts this one; a subclass that overrides canEqual to
        // require its own type then refuses to equal a plain instance, which keeps equals
        // symmetric across the hierarchy.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // The same pattern repeats for every field below: if this value is null, the fields match
        // only when the other is null too; otherwise the value's equals decides.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$psBrandId = this.getPsBrandId();
        final Object other$psBrandId = other.getPsBrandId();
        if (this$psBrandId == null ? other$psBrandId != null : !this$psBrandId.equals(other$psBrandId)) return false;
        final Object this$mdmBelongCompanyId = this.getMdmBelongCompanyId();
        final Object other$mdmBelongCompanyId = other.getMdmBelongCompanyId();
        if (this$mdmBelongCompanyId == null ? other$mdmBelongCompanyId != null : !this$mdmBelongCompanyId.equals(other$mdmBelongCompanyId))
            return false;
        final Object this$ocPurchasePeriodsId = this.getOcPurchasePeriodsId();
        final Object other$ocPurchasePeriodsId = other.getOcPurchasePeriodsId();
        if (this$ocPurchasePeriodsId == null ? other$ocPurchasePeriodsId != null : !this$ocPurchasePeriodsId.equals(other$ocPurchasePeriodsId))
            return false;
        final Object this$totalSkuQty = this.getTotalSkuQty();
        final Object other$totalSkuQty = other.getTotalSkuQty();
        if (this$totalSkuQty == null ? other$totalSkuQty != null : !this$totalSkuQty.equals(other$totalSkuQty))
            return false;
        final Object this$isSpecial = this.getIsSpecial();
        final Object other$isSpecial = other.getIsSpecial();
        if (this$isSpecial == null ? other$isSpecial != null : !this$isSpecial.equals(other$isSpecial)) return false;
        final Object this$mdmDeptId = this.getMdmDeptId();
        final Object other$mdmDeptId = other.getMdmDeptId();
        if (this$mdmDeptId == null ? other$mdmDeptId != null : !this$mdmDeptId.equals(other$mdmDeptId)) return false;
        final Object this$oaId = this.getOaId();
        final Object other$oaId = other.getOaId();
        if (this$oaId == null ? other$oaId != null : !this$oaId.equals(other$oaId)) return false;
        final Object this$purchasePeriodsNo = this.getPurchasePeriodsNo();
        final Object other$purchasePeriodsNo = other.getPurchasePeriodsNo();
        if (this$purchasePeriodsNo == null ? other$purchasePeriodsNo != null : !this$purchasePeriodsNo.equals(other$purchasePeriodsNo))
            return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$demandType = this.getDemandType();
        final Object other$demandType = other.getDemandType();
        if (this$demandType == null ? other$demandType != null : !this$demandType.equals(other$demandType))
            return false;
        final Object this$demandTypeStr = this.getDemandTypeStr();
        final Object other$demandTypeStr = other.getDemandTypeStr();
        if (this$demandTypeStr == null ? other$demandTypeStr != null : !this$demandTypeStr.equals(other$demandTypeStr))
            return false;
        final Object this$psBrandName = this.getPsBrandName();
        final Object other$psBrandName = other.getPsBrandName();
        if (this$psBrandName == null ? other$psBrandName != null : !this$psBrandName.equals(other$psBrandName))
            return false;
        final Object this$channel = this.getChannel();
        final Object other$channel = other.getChannel();
        if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel)) return false;
        final Object this$channelStr = this.getChannelStr();
        final Object other$channelStr = other.getChannelStr();
        if (this$channelStr == null ? other$channelStr != null : !this$channelStr.equals(other$channelStr))
            return false;
        final Object this$mdmBelongCompany = this.getMdmBelongCompany();
        final Object other$mdmBelongCompany = other.getMdmBelongCompany();
        if (this$mdmBelongCompany == null ? other$mdmBelongCompany != null : !this$mdmBelongCompany.equals(other$mdmBelongCompany))
            return false;
        final Object this$confirmStatus = this.getConfirmStatus();
        final Object other$confirmStatus = other.getConfirmStatus();
        if (this$confirmStatus == null ? other$confirmStatus != null : !this$confirmStatus.equals(other$confirmStatus))
            return false;
        final Object this$confirmStatusStr = this.getConfirmStatusStr();
        final Object other$confirmStatusStr = other.getConfirmStatusStr();
        if (this$confirmStatusStr == null ? other$confirmStatusStr != null : !this$confirmStatusStr.equals(other$confirmStatusStr))
            return false;
        final Object this$checkStatus = this.getCheckStatus();
        final Object other$checkStatus = other.getCheckStatus();
        if (this$checkStatus == null ? other$checkStatus != null : !this$checkStatus.equals(other$checkStatus))
            return false;
        final Object this$checkStatusStr = this.getCheckStatusStr();
        final Object other$checkStatusStr = other.getCheckStatusStr();
        if (this$checkStatusStr == null ? other$checkStatusStr != null : !this$checkStatusStr.equals(other$checkStatusStr))
            return false;
        final Object this$ocPurchasePeriodsEnableStatus = this.getOcPurchasePeriodsEnableStatus();
        final Object other$ocPurchasePeriodsEnableStatus = other.getOcPurchasePeriodsEnableStatus();
        if (this$ocPurchasePeriodsEnableStatus == null ? other$ocPurchasePeriodsEnableStatus != null : !this$ocPurchasePeriodsEnableStatus.equals(other$ocPurchasePeriodsEnableStatus))
            return false;
        final Object this$ocPurchasePeriodsEnableStr = this.getOcPurchasePeriodsEnableStr();
        final Object other$ocPurchasePeriodsEnableStr = other.getOcPurchasePeriodsEnableStr();
        if (this$ocPurchasePeriodsEnableStr == null ? other$ocPurchasePeriodsEnableStr != null : !this$ocPurchasePeriodsEnableStr.equals(other$ocPurchasePeriodsEnableStr))
            return false;
        final Object this$mdmDeptName = this.getMdmDeptName();
        final Object other$mdmDeptName = other.getMdmDeptName();
        if (this$mdmDeptName == null ? other$mdmDeptName != null : !this$mdmDeptName.equals(other$mdmDeptName))
            return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$createUserName = this.getCreateUserName();
        final Object other$createUserName = other.getCreateUserName();
        if (this$createUserName == null ? other$createUserName != null : !this$createUserName.equals(other$createUserName))
            return false;
        // Date equality compares the millisecond instants, so two distinct Date objects holding
        // the same time match.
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
        final Object this$submitUser = this.getSubmitUser();
        final Object other$submitUser = other.getSubmitUser();
        if (this$submitUser == null ? other$submitUser != null : !this$submitUser.equals(other$submitUser))
            return false;
        final Object this$submitTime = this.getSubmitTime();
        final Object other$submitTime = other.getSubmitTime();
        if (this$submitTime == null ? other$submitTime != null : !this$submitTime.equals(other$submitTime))
            return false;
        final Object this$predictShipmentTime = this.getPredictShipmentTime();
        final Object other$predictShipmentTime = other.getPredictShipmentTime();
        if (this$predictShipmentTime == null ? other$predictShipmentTime != null : !this$predictShipmentTime.equals(other$predictShipmentTime))
            return false;
        final Object this$supplierSettlementType = this.getSupplierSettlementType();
        final Object other$supplierSettlementType = other.getSupplierSettlementType();
        if (this$supplierSettlementType == null ? other$supplierSettlementType != null : !this$supplierSettlementType.equals(other$supplierSettlementType))
            return false;
        final Object this$supplierSettlementTypeStr = this.getSupplierSettlementTypeStr();
        final Object other$supplierSettlementTypeStr = other.getSupplierSettlementTypeStr();
        if (this$supplierSettlementTypeStr == null ? other$supplierSettlementTypeStr != null : !this$supplierSettlementTypeStr.equals(other$supplierSettlementTypeStr))
            return false;
        final Object this$predictPaymentTime = this.getPredictPaymentTime();
        final Object other$predictPaymentTime = other.getPredictPaymentTime();
        if (this$predictPaymentTime == null ? other$predictPaymentTime != null : !this$predictPaymentTime.equals(other$predictPaymentTime))
            return false;
        // List equality goes element by element in order, so it rests on how
        // OcPurchaseDemandGoodsQueryDTO defines equals; the same items in a different order make
        // the records unequal.
        final Object this$purchaseDemandGoodsList = this.getPurchaseDemandGoodsList();
        final Object other$purchaseDemandGoodsList = other.getPurchaseDemandGoodsList();
        if (this$purchaseDemandGoodsList == null ? other$purchaseDemandGoodsList != null : !this$purchaseDemandGoodsList.equals(other$purchaseDemandGoodsList))
            return false;
        return true;
    }

    /**
     * Returns true for this class and any subclass; equals calls it on the other object so that a
     * subclass can narrow what it accepts as equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OcPurchaseDemandQueryDTO;
    }

    /**
     * Folds every field into one int in the same order as equals, so records that are equal always
     * hash the same. Each step multiplies the running result by 59 and adds the field's hash, or
     * 43 when the field is null; int overflow simply wraps. Example: with id 5 and psBrandId null,
     * the result goes from 1 to 1*59+5 = 64, then to 64*59+43 = 3819, before the remaining fields
     * are folded in.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Using 43 for null keeps an unset field's contribution apart from a value whose own hash
        // is 0, such as a Long of 0.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $psBrandId = this.getPsBrandId();
        result = result * PRIME + ($psBrandId == null ? 43 : $psBrandId.hashCode());
        final Object $mdmBelongCompanyId = this.getMdmBelongCompanyId();
        result = result * PRIME + ($mdmBelongCompanyId == null ? 43 : $mdmBelongCompanyId.hashCode());
        final Object $ocPurchasePeriodsId = this.getOcPurchasePeriodsId();
        result = result * PRIME + ($ocPurchasePeriodsId == null ? 43 : $ocPurchasePeriodsId.hashCode());
        final Object $totalSkuQty = this.getTotalSkuQty();
        result = result * PRIME + ($totalSkuQty == null ? 43 : $totalSkuQty.hashCode());
        final Object $isSpecial = this.getIsSpecial();
        result = result * PRIME + ($isSpecial == null ? 43 : $isSpecial.hashCode());
        final Object $mdmDeptId = this.getMdmDeptId();
        result = result * PRIME + ($mdmDeptId == null ? 43 : $mdmDeptId.hashCode());
        final Object $oaId = this.getOaId();
        result = result * PRIME + ($oaId == null ? 43 : $oaId.hashCode());
        final Object $purchasePeriodsNo = this.getPurchasePeriodsNo();
        result = result * PRIME + ($purchasePeriodsNo == null ? 43 : $purchasePeriodsNo.hashCode());
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        final Object $demandType = this.getDemandType();
        result = result * PRIME + ($demandType == null ? 43 : $demandType.hashCode());
        final Object $demandTypeStr = this.getDemandTypeStr();
        result = result * PRIME + ($demandTypeStr == null ? 43 : $demandTypeStr.hashCode());
        final Object $psBrandName = this.getPsBrandName();
        result = result * PRIME + ($psBrandName == null ? 43 : $psBrandName.hashCode());
        final Object $channel = this.getChannel();
        result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
        final Object $channelStr = this.getChannelStr();
        result = result * PRIME + ($channelStr == null ? 43 : $channelStr.hashCode());
        final Object $mdmBelongCompany = this.getMdmBelongCompany();
        result = result * PRIME + ($mdmBelongCompany == null ? 43 : $mdmBelongCompany.hashCode());
        final Object $confirmStatus = this.getConfirmStatus();
        result = result * PRIME + ($confirmStatus == null ? 43 : $confirmStatus.hashCode());
        final Object $confirmStatusStr = this.getConfirmStatusStr();
        result = result * PRIME + ($confirmStatusStr == null ? 43 : $confirmStatusStr.hashCode());
        final Object $checkStatus = this.getCheckStatus();
        result = result * PRIME + ($checkStatus == null ? 43 : $checkStatus.hashCode());
        final Object $checkStatusStr = this.getCheckStatusStr();
        result = result * PRIME + ($checkStatusStr == null ? 43 : $checkStatusStr.hashCode());
        final Object $ocPurchasePeriodsEnableStatus = this.getOcPurchasePeriodsEnableStatus();
        result = result * PRIME + ($ocPurchasePeriodsEnableStatus == null ? 43 : $ocPurchasePeriodsEnableStatus.hashCode());
        final Object $ocPurchasePeriodsEnableStr = this.getOcPurchasePeriodsEnableStr();
        result = result * PRIME + ($ocPurchasePeriodsEnableStr == null ? 43 : $ocPurchasePeriodsEnableStr.hashCode());
        final Object $mdmDeptName = this.getMdmDeptName();
        result = result * PRIME + ($mdmDeptName == null ? 43 : $mdmDeptName.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $createUserName = this.getCreateUserName();
        result = result * PRIME + ($createUserName == null ? 43 : $createUserName.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateUserName = this.getUpdateUserName();
        result = result * PRIME + ($updateUserName == null ? 43 : $updateUserName.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $submitUser = this.getSubmitUser();
        result = result * PRIME + ($submitUser == null ? 43 : $submitUser.hashCode());
        final Object $submitTime = this.getSubmitTime();
        result = result * PRIME + ($submitTime == null ? 43 : $submitTime.hashCode());
        final Object $predictShipmentTime = this.getPredictShipmentTime();
        result = result * PRIME + ($predictShipmentTime == null ? 43 : $predictShipmentTime.hashCode());
        final Object $supplierSettlementType = this.getSupplierSettlementType();
        result = result * PRIME + ($supplierSettlementType == null ? 43 : $supplierSettlementType.hashCode());
        final Object $supplierSettlementTypeStr = this.getSupplierSettlementTypeStr();
        result = result * PRIME + ($supplierSettlementTypeStr == null ? 43 : $supplierSettlementTypeStr.hashCode());
        final Object $predictPaymentTime = this.getPredictPaymentTime();
        result = result * PRIME + ($predictPaymentTime == null ? 43 : $predictPaymentTime.hashCode());
        final Object $purchaseDemandGoodsList = this.getPurchaseDemandGoodsList();
        // The list's hash combines its elements' hash codes in order, so it changes whenever an
        // item is added, removed or altered.
        result = result * PRIME + ($purchaseDemandGoodsList == null ? 43 : $purchaseDemandGoodsList.hashCode());
        return result;
    }

    /**
     * Builds one line of text listing every field in declaration order by string concatenation.
     * Null fields print as "null", dates print through Date.toString in the JVM's default time
     * zone, and the nested list prints each item through that item's own toString, so the output
     * grows with the number of line items.
     */
    @Override
    public String toString() {
        return "OcPurchaseDemandQueryDTO(id=" + this.getId() + ", oaId=" + this.getOaId() + ", purchasePeriodsNo=" + this.getPurchasePeriodsNo() + ", code=" + this.getCode() + ", demandType=" + this.getDemandType() + ", demandTypeStr=" + this.getDemandTypeStr() + ", psBrandId=" + this.getPsBrandId() + ", psBrandName=" + this.getPsBrandName() + ", channel=" + this.getChannel() + ", channelStr=" + this.getChannelStr() + ", mdmBelongCompanyId=" + this.getMdmBelongCompanyId() + ", mdmBelongCompany=" + this.getMdmBelongCompany() + ", confirmStatus=" + this.getConfirmStatus() + ", confirmStatusStr=" + this.getConfirmStatusStr() + ", checkStatus=" + this.getCheckStatus() + ", checkStatusStr=" + this.getCheckStatusStr() + ", ocPurchasePeriodsId=" + this.getOcPurchasePeriodsId() + ", ocPurchasePeriodsEnableStatus=" + this.getOcPurchasePeriodsEnableStatus() + ", ocPurchasePeriodsEnableStr=" + this.getOcPurchasePeriodsEnableStr() + ", totalSkuQty=" + this.getTotalSkuQty() + ", isSpecial=" + this.getIsSpecial() + ", mdmDeptId=" + this.getMdmDeptId() + ", mdmDeptName=" + this.getMdmDeptName() + ", remark=" + this.getRemark() + ", createUserName=" + this.getCreateUserName() + ", createTime=" + this.getCreateTime() + ", updateUserName=" + this.getUpdateUserName() + ", updateTime=" + this.getUpdateTime() + ", submitUser=" + this.getSubmitUser() + ", submitTime=" + this.getSubmitTime() + ", predictShipmentTime=" + this.getPredictShipmentTime() + ", supplierSettlementType=" + this.getSupplierSettlementType() + ", supplierSettlementTypeStr=" + this.getSupplierSettlementTypeStr() + ", predictPaymentTime=" + this.getPredictPaymentTime() + ", purchaseDemandGoodsList=" + this.getPurchaseDemandGoodsList() + ")";
    }
}
