/*
 * Holds one sales-return record as a plain data object: header fields such as code, status and
 * totals, plus a list of detail rows, each a SalesReturnGoodsDetilsVO. The outer class gets its
 * getters, setters, equals, hashCode, toString, builder and both constructors from Lombok
 * annotations, while the nested detail class writes the same kinds of members out by hand. The
 * outer equals and hashCode include the items list, and List equality calls each element's equals,
 * so two records match only when every field of every detail row matches as well. Both types are
 * Serializable, so serializing a record also writes its whole detail list.
 */
package com.valsalin.oc.api.model.vo.sales;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description: 售后退货单分页vo
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SalesReturnPageVo implements Serializable {

    /**
     * Fixes the serial version so the stream format stays readable across recompiles of this class
     * as long as this value is unchanged; changing it makes previously serialized records fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3927744652542508871L;

    /**
     * The all-args constructor takes the fields in declaration order, from id first to items last,
     * because items is declared after the nested class. Builder methods carry the field names, and
     * any field left unset on the builder is null.
     */
    private Long id;

    /**
     * 售后退换单编码
     **/
    private String code;
    /**
     * 状态
     **/
    private String status;

    /**
     * 退款状态
     */
    private Integer returnMoneyStatus;
    /**
     * 创建时间
     **/
    private String createTime;

    /**
     * 批次号
     **/
    private String batchNo;

    /**
     * 总金额
     **/
    private BigDecimal totalAmount;

    /**
     * 实退让价金额
     */
    private BigDecimal totalRebateAmount;

    /**
     * 退款金额
     **/
    private BigDecimal totalReturnAmount;

    /**
     * No code in this class sums the items into totalAmount, totalRebateAmount or
     * totalReturnAmount. Those totals hold whatever the builder, constructor or setters were
     * given, so they can differ from the detail rows. Like every other outer field, this code
     * takes part in the outer equals and hashCode.
     */
    private String sapCustomerReturnCode;

    /**
     * Detail row of a sales return. The class is a static nested class, so instances are created
     * without an enclosing SalesReturnPageVo. Like the outer class, it declares Serializable.
     */
    public static class SalesReturnGoodsDetilsVO implements Serializable {

        /**
         * Boxed Long, so an unset row reads as null rather than zero. The equals and hashCode
         * below treat null as a value of its own.
         */
        private Long id;

        /**
         * Order-side fields are stored as given. Nothing here checks that the id and number refer
         * to the same order, or that ocOrderInfoItemsId belongs to it.
         */
        private Long ocOrderInfoId;
        private String ocOrderInfoNo;
        /**
         * Status and its label are two independent fields; no code keeps the label in step when
         * the status changes, so callers must set both.
         */
        private Integer ocOrderInfoStatus;
        private String ocOrderInfoStatusLabel;
        private String sgPhyOutResultBillNo;
        /**
         * Because the nested class is static, a detail row holds no reference to an enclosing
         * record. These two fields are the only link back to a return, and nothing checks that
         * they match the enclosing record's id and code.
         */
        private Long ocSalesReturnId;
        private String ocSalesReturnCode;
        private Long ocOrderInfoItemsId;
        /**
         * Both quantities are boxed Integers and may be null. No code in this class relates them
         * to each other, for example by keeping the practical quantity at or below the applied
         * quantity.
         */
        private Integer applyReturnQty;
        private Integer practicalReturnQty;
        /**
         * returnMoney is not derived from returnPrice and a quantity here. With a price of 12.50
         * and a quantity of 2, the caller must itself set 25.00; this class stores whatever it
         * receives.
         */
        private BigDecimal returnPrice;
        private BigDecimal returnMoney;
        /**
         * Held as a String rather than a boolean. Its allowed values are not defined here, and
         * equals compares it exactly, case included.
         */
        private String isCompositionDetails;
        private String externalOrderNum;

        /**
         * Product identity fields keep ids as boxed Longs and codes and names as Strings. Each is
         * stored and compared independently of the others.
         */
        private Long psSkuId;
        private String psSkuCode;
        private String psSkuName;
        private Long psSpuId;
        private String psSpuCode;
        private String psSpuName;
        /**
         * 条形码
         */
        private String psBarCode;
        /**
         * Brand id, code and name are separate fields; setting one does not update the others.
         */
        private Long psBrandId;
        private String psBrandCode;
        private String psBrandName;
        /**
         * Boxed Integer whose allowed values are not defined in this class; null stays null.
         */
        private Integer psSpuClassify;
        private String psCategoryName;
        private String psUnit;
        /**
         * 当前专柜价
         */
        private BigDecimal psCounterPrice;
        /**
         * Like the other prices, this is a BigDecimal kept at whatever scale it was set with,
         * which matters for equals and hashCode.
         */
        private BigDecimal psSupplyPrice;
        /**
         * 销售单价
         */
        private BigDecimal unitPrice;
        /**
         * The flag and the amount are independent. A freightCost can be set while the flag says
         * otherwise, and the reverse, because nothing here ties them together.
         */
        private String isFreightCost;
        private BigDecimal freightCost;
        /**
         * Two external code fields, stored as plain Strings with no format checks.
         */
        private String psSkuThirdCode;
        private String psWmsSkuThirdCode;
        /**
         * Stored as plain text; the class does not parse or check it as an address.
         */
        private String psMainImgUrl;
        private String psSkuSpecValue;
        /**
         * Company ids and names for the sale and supply sides, stored as separate fields and
         * compared one by one in equals.
         */
        private Long saleCompanyId;
        private String saleCompanyName;
        private Long supplyCompanyId;
        private String supplyCompanyName;
        private String psSpuAlias;
        /**
         * Kept as a String, so equals compares it as text: "01" and "1" count as different lines.
         */
        private String lineNo;
        /**
         * Boxed Long, null when unset. It is one of the numeric ids that equals compares before
         * the text fields.
         */
        private Long ocOrderInfoOutEffectiveId;
        /**
         * 批次编码
         */
        private String batchCode;
        /**
         * 生产日期
         */
        private String productDate;
        /**
         * 到期日
         */
        private String expireDate;
        /**
         * 实退让价金额
         */
        private BigDecimal rebateAmount;

        /**
         * Each getter returns the stored reference unchanged, with no copying. equals, hashCode
         * and toString read fields through these getters rather than directly, so a subclass that
         * overrides a getter changes what those three methods see.
         */
        public Long getId() {
            return id;
        }

        public Long getOcOrderInfoId() {
            return ocOrderInfoId;
        }

        public String getOcOrderInfoNo() {
            return ocOrderInfoNo;
        }

        public Integer getOcOrderInfoStatus() {
            return ocOrderInfoStatus;
        }

        public String getOcOrderInfoStatusLabel() {
            return ocOrderInfoStatusLabel;
        }

        public String getSgPhyOutResultBillNo() {
            return sgPhyOutResultBillNo;
        }

        public Long getOcSalesReturnId() {
            return ocSalesReturnId;
        }

        public String getOcSalesReturnCode() {
            return ocSalesReturnCode;
        }

        public Long getOcOrderInfoItemsId() {
            return ocOrderInfoItemsId;
        }

        /**
         * Returns null when unset. A caller that unboxes the result into an int gets a
         * NullPointerException in that case.
         */
        public Integer getApplyReturnQty() {
            return applyReturnQty;
        }

        public Integer getPracticalReturnQty() {
            return practicalReturnQty;
        }

        /**
         * Callers comparing prices by value should use compareTo, which treats 10.0 and 10.00 as
         * equal. BigDecimal.equals, which this class's own equals uses, does not.
         */
        public BigDecimal getReturnPrice() {
            return returnPrice;
        }

        public BigDecimal getReturnMoney() {
            return returnMoney;
        }

        public String getIsCompositionDetails() {
            return isCompositionDetails;
        }

        public String getExternalOrderNum() {
            return externalOrderNum;
        }

        public Long getPsSkuId() {
            return psSkuId;
        }

        public String getPsSkuCode() {
            return psSkuCode;
        }

        public String getPsSkuName() {
            return psSkuName;
        }

        public Long getPsSpuId() {
            return psSpuId;
        }

        public String getPsSpuCode() {
            return psSpuCode;
        }

        public String getPsSpuName() {
            return psSpuName;
        }

        public String getPsBarCode() {
            return psBarCode;
        }

        public Long getPsBrandId() {
            return psBrandId;
        }

        public String getPsBrandCode() {
            return psBrandCode;
        }

        public String getPsBrandName() {
            return psBrandName;
        }

        public Integer getPsSpuClassify() {
            return psSpuClassify;
        }

        public String getPsCategoryName() {
            return psCategoryName;
        }

        public String getPsUnit() {
            return psUnit;
        }

        public BigDecimal getPsCounterPrice() {
            return psCounterPrice;
        }

        public BigDecimal getPsSupplyPrice() {
            return psSupplyPrice;
        }

        public BigDecimal getUnitPrice() {
            return unitPrice;
        }

        public String getIsFreightCost() {
            return isFreightCost;
        }

        public BigDecimal getFreightCost() {
            return freightCost;
        }

        public String getPsSkuThirdCode() {
            return psSkuThirdCode;
        }

        public String getPsWmsSkuThirdCode() {
            return psWmsSkuThirdCode;
        }

        public String getPsMainImgUrl() {
            return psMainImgUrl;
        }

        public String getPsSkuSpecValue() {
            return psSkuSpecValue;
        }

        public Long getSaleCompanyId() {
            return saleCompanyId;
        }

        public String getSaleCompanyName() {
            return saleCompanyName;
        }

        public Long getSupplyCompanyId() {
            return supplyCompanyId;
        }

        public String getSupplyCompanyName() {
            return supplyCompanyName;
        }

        public String getPsSpuAlias() {
            return psSpuAlias;
        }

        public String getLineNo() {
            return lineNo;
        }

        public Long getOcOrderInfoOutEffectiveId() {
            return ocOrderInfoOutEffectiveId;
        }

        public String getBatchCode() {
            return batchCode;
        }

        /**
         * The date is a String, not a date type, so it is returned exactly as stored and no format
         * is checked.
         */
        public String getProductDate() {
            return productDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public BigDecimal getRebateAmount() {
            return rebateAmount;
        }

        /**
         * Setters assign without validation or copying. Because equals and hashCode cover every
         * field, changing any field of a row that already sits in a HashSet, or serves as a
         * HashMap key, leaves that entry in the wrong hash bucket.
         */
        public void setId(Long id) {
            this.id = id;
        }

        public void setOcOrderInfoId(Long ocOrderInfoId) {
            this.ocOrderInfoId = ocOrderInfoId;
        }

        public void setOcOrderInfoNo(String ocOrderInfoNo) {
            this.ocOrderInfoNo = ocOrderInfoNo;
        }

        public void setOcOrderInfoStatus(Integer ocOrderInfoStatus) {
            this.ocOrderInfoStatus = ocOrderInfoStatus;
        }

        public void setOcOrderInfoStatusLabel(String ocOrderInfoStatusLabel) {
            this.ocOrderInfoStatusLabel = ocOrderInfoStatusLabel;
        }

        public void setSgPhyOutResultBillNo(String sgPhyOutResultBillNo) {
            this.sgPhyOutResultBillNo = sgPhyOutResultBillNo;
        }

        public void setOcSalesReturnId(Long ocSalesReturnId) {
            this.ocSalesReturnId = ocSalesReturnId;
        }

        public void setOcSalesReturnCode(String ocSalesReturnCode) {
            this.ocSalesReturnCode = ocSalesReturnCode;
        }

        public void setOcOrderInfoItemsId(Long ocOrderInfoItemsId) {
            this.ocOrderInfoItemsId = ocOrderInfoItemsId;
        }

        /**
         * Accepts any Integer, including null, zero or a negative count.
         */
        public void setApplyReturnQty(Integer applyReturnQty) {
            this.applyReturnQty = applyReturnQty;
        }

        public void setPracticalReturnQty(Integer practicalReturnQty) {
            this.practicalReturnQty = practicalReturnQty;
        }

        /**
         * Keeps the scale of the value passed in, so setting 10.0 and later comparing against a
         * row holding 10.00 makes the two rows unequal.
         */
        public void setReturnPrice(BigDecimal returnPrice) {
            this.returnPrice = returnPrice;
        }

        public void setReturnMoney(BigDecimal returnMoney) {
            this.returnMoney = returnMoney;
        }

        public void setIsCompositionDetails(String isCompositionDetails) {
            this.isCompositionDetails = isCompositionDetails;
        }

        public void setExternalOrderNum(String externalOrderNum) {
            this.externalOrderNum = externalOrderNum;
        }

        public void setPsSkuId(Long psSkuId) {
            this.psSkuId = psSkuId;
        }

        public void setPsSkuCode(String psSkuCode) {
            this.psSkuCode = psSkuCode;
        }

        public void setPsSkuName(String psSkuName) {
            this.psSkuName = psSkuName;
        }

        public void setPsSpuId(Long psSpuId) {
            this.psSpuId = psSpuId;
        }

        public void setPsSpuCode(String psSpuCode) {
            this.psSpuCode = psSpuCode;
        }

        public void setPsSpuName(String psSpuName) {
            this.psSpuName = psSpuName;
        }

        public void setPsBarCode(String psBarCode) {
            this.psBarCode = psBarCode;
        }

        public void setPsBrandId(Long psBrandId) {
            this.psBrandId = psBrandId;
        }

        public void setPsBrandCode(String psBrandCode) {
            this.psBrandCode = psBrandCode;
        }

        public void setPsBrandName(String psBrandName) {
            this.psBrandName = psBrandName;
        }

        public void setPsSpuClassify(Integer psSpuClassify) {
            this.psSpuClassify = psSpuClassify;
        }

        public void setPsCategoryName(String psCategoryName) {
            this.psCategoryName = psCategoryName;
        }

        public void setPsUnit(String psUnit) {
            this.psUnit = psUnit;
        }

        public void setPsCounterPrice(BigDecimal psCounterPrice) {
            this.psCounterPrice = psCounterPrice;
        }

        public void setPsSupplyPrice(BigDecimal psSupplyPrice) {
            this.psSupplyPrice = psSupplyPrice;
        }

        public void setUnitPrice(BigDecimal unitPrice) {
            this.unitPrice = unitPrice;
        }

        public void setIsFreightCost(String isFreightCost) {
            this.isFreightCost = isFreightCost;
        }

        public void setFreightCost(BigDecimal freightCost) {
            this.freightCost = freightCost;
        }

        public void setPsSkuThirdCode(String psSkuThirdCode) {
            this.psSkuThirdCode = psSkuThirdCode;
        }

        public void setPsWmsSkuThirdCode(String psWmsSkuThirdCode) {
            this.psWmsSkuThirdCode = psWmsSkuThirdCode;
        }

        public void setPsMainImgUrl(String psMainImgUrl) {
            this.psMainImgUrl = psMainImgUrl;
        }

        public void setPsSkuSpecValue(String psSkuSpecValue) {
            this.psSkuSpecValue = psSkuSpecValue;
        }

        public void setSaleCompanyId(Long saleCompanyId) {
            this.saleCompanyId = saleCompanyId;
        }

        public void setSaleCompanyName(String saleCompanyName) {
            this.saleCompanyName = saleCompanyName;
        }

        public void setSupplyCompanyId(Long supplyCompanyId) {
            this.supplyCompanyId = supplyCompanyId;
        }

        public void setSupplyCompanyName(String supplyCompanyName) {
            this.supplyCompanyName = supplyCompanyName;
        }

        public void setPsSpuAlias(String psSpuAlias) {
            this.psSpuAlias = psSpuAlias;
        }

        public void setLineNo(String lineNo) {
            this.lineNo = lineNo;
        }

        public void setOcOrderInfoOutEffectiveId(Long ocOrderInfoOutEffectiveId) {
            this.ocOrderInfoOutEffectiveId = ocOrderInfoOutEffectiveId;
        }

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        public void setProductDate(String productDate) {
            this.productDate = productDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public void setRebateAmount(BigDecimal rebateAmount) {
            this.rebateAmount = rebateAmount;
        }

        /**
         * Two rows are equal only when they are the same class family under canEqual and every one
         * of the 48 fields matches. Numeric ids and quantities are checked first, then text,
         * decimals and dates. The checking order affects only which mismatch ends the comparison
         * first, never the result.
         */
        @Override
        public boolean equals(final Object o) {
            // A fast path: an object is always equal to itself, so no field needs to be read.
            if (o == this) return true;
            // Rejects null and any non-detail object, since instanceof is false for null.
            if (!(o instanceof SalesReturnGoodsDetilsVO)) return false;
            final SalesReturnGoodsDetilsVO other = (SalesReturnGoodsDetilsVO) o;
            // Asking the other object's canEqual, not this one's, keeps equality symmetric. A
            // subclass that overrides canEqual to accept only its own type refuses base instances
            // from either direction.
            if (!other.canEqual(this)) return false;
            // Reads both sides through getters, so any subclass getter override takes effect here
            // too.
            final Object this$id = this.getId();
            final Object other$id = other.getId();
            // Null handling, used for every field: two nulls count as equal, one null against a
            // value counts as different, and otherwise the field's own equals decides.
            if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
            final Object this$ocOrderInfoId = this.getOcOrderInfoId();
            final Object other$ocOrderInfoId = other.getOcOrderInfoId();
            if (this$ocOrderInfoId == null ? other$ocOrderInfoId != null : !this$ocOrderInfoId.equals(other$ocOrderInfoId))
                return false;
            final Object this$ocOrderInfoStatus = this.getOcOrderInfoStatus();
            final Object other$ocOrderInfoStatus = other.getOcOrderInfoStatus();
            if (this$ocOrderInfoStatus == null ? other$ocOrderInfoStatus != null : !this$ocOrderInfoStatus.equals(other$ocOrderInfoStatus))
                return false;
            final Object this$ocSalesReturnId = this.getOcSalesReturnId();
            final Object other$ocSalesReturnId = other.getOcSalesReturnId();
            if (this$ocSalesReturnId == null ? other$ocSalesReturnId != null : !this$ocSalesReturnId.equals(other$ocSalesReturnId))
                return false;
            final Object this$ocOrderInfoItemsId = this.getOcOrderInfoItemsId();
            final Object other$ocOrderInfoItemsId = other.getOcOrderInfoItemsId();
            if (this$ocOrderInfoItemsId == null ? other$ocOrderInfoItemsId != null : !this$ocOrderInfoItemsId.equals(other$ocOrderInfoItemsId))
                return false;
            final Object this$applyReturnQty = this.getApplyReturnQty();
            final Object other$applyReturnQty = other.getApplyReturnQty();
            if (this$applyReturnQty == null ? other$applyReturnQty != null : !this$applyReturnQty.equals(other$applyReturnQty))
                return false;
            final Object this$practicalReturnQty = this.getPracticalReturnQty();
            final Object other$practicalReturnQty = other.getPracticalReturnQty();
            if (this$practicalReturnQty == null ? other$practicalReturnQty != null : !this$practicalReturnQty.equals(other$practicalReturnQty))
                return false;
            final Object this$psSkuId = this.getPsSkuId();
            final Object other$psSkuId = other.getPsSkuId();
            if (this$psSkuId == null ? other$psSkuId != null : !this$psSkuId.equals(other$psSkuId)) return false;
            final Object this$psSpuId = this.getPsSpuId();
            final Object other$psSpuId = other.getPsSpuId();
            if (this$psSpuId == null ? other$psSpuId != null : !this$psSpuId.equals(other$psSpuId)) return false;
            final Object this$psBrandId = this.getPsBrandId();
            final Object other$psBrandId = other.getPsBrandId();
            if (this$psBrandId == null ? other$psBrandId != null : !this$psBrandId.equals(other$psBrandId))
                return false;
            final Object this$psSpuClassify = this.getPsSpuClassify();
            final Object other$psSpuClassify = other.getPsSpuClassify();
            if (this$psSpuClassify == null ? other$psSpuClassify != null : !this$psSpuClassify.equals(other$psSpuClassify))
                return false;
            final Object this$saleCompanyId = this.getSaleCompanyId();
            final Object other$saleCompanyId = other.getSaleCompanyId();
            if (this$saleCompanyId == null ? other$saleCompanyId != null : !this$saleCompanyId.equals(other$saleCompanyId))
                return false;
            final Object this$supplyCompanyId = this.getSupplyCompanyId();
            final Object other$supplyCompanyId = other.getSupplyCompanyId();
            if (this$supplyCompanyId == null ? other$supplyCompanyId != null : !this$supplyCompanyId.equals(other$supplyCompanyId))
                return false;
            final Object this$ocOrderInfoOutEffectiveId = this.getOcOrderInfoOutEffectiveId();
            final Object other$ocOrderInfoOutEffectiveId = other.getOcOrderInfoOutEffectiveId();
            if (this$ocOrderInfoOutEffectiveId == null ? other$ocOrderInfoOutEffectiveId != null : !this$ocOrderInfoOutEffectiveId.equals(other$ocOrderInfoOutEffectiveId))
                return false;
            final Object this$ocOrderInfoNo = this.getOcOrderInfoNo();
            final Object other$ocOrderInfoNo = other.getOcOrderInfoNo();
            if (this$ocOrderInfoNo == null ? other$ocOrderInfoNo != null : !this$ocOrderInfoNo.equals(other$ocOrderInfoNo))
                return false;
            final Object this$ocOrderInfoStatusLabel = this.getOcOrderInfoStatusLabel();
            final Object other$ocOrderInfoStatusLabel = other.getOcOrderInfoStatusLabel();
            if (this$ocOrderInfoStatusLabel == null ? other$ocOrderInfoStatusLabel != null : !this$ocOrderInfoStatusLabel.equals(other$ocOrderInfoStatusLabel))
                return false;
            final Object this$sgPhyOutResultBillNo = this.getSgPhyOutResultBillNo();
            final Object other$sgPhyOutResultBillNo = other.getSgPhyOutResultBillNo();
            if (this$sgPhyOutResultBillNo == null ? other$sgPhyOutResultBillNo != null : !this$sgPhyOutResultBillNo.equals(other$sgPhyOutResultBillNo))
                return false;
            final Object this$ocSalesReturnCode = this.getOcSalesReturnCode();
            final Object other$ocSalesReturnCode = other.getOcSalesReturnCode();
            if (this$ocSalesReturnCode == null ? other$ocSalesReturnCode != null : !this$ocSalesReturnCode.equals(other$ocSalesReturnCode))
                return false;
            // BigDecimal.equals compares scale as well as value: a returnPrice of 10.0 against
            // 10.00 fails here even though the amounts are the same.
            final Object this$returnPrice = this.getReturnPrice();
            final Object other$returnPrice = other.getReturnPrice();
            if (this$returnPrice == null ? other$returnPrice != null : !this$returnPrice.equals(other$returnPrice))
                return false;
            final Object this$returnMoney = this.getReturnMoney();
            final Object other$returnMoney = other.getReturnMoney();
            if (this$returnMoney == null ? other$returnMoney != null : !this$returnMoney.equals(other$returnMoney))
                return false;
            // A String flag is compared exactly, so "Y" and "y" count as different.
            final Object this$isCompositionDetails = this.getIsCompositionDetails();
            final Object other$isCompositionDetails = other.getIsCompositionDetails();
            if (this$isCompositionDetails == null ? other$isCompositionDetails != null : !this$isCompositionDetails.equals(other$isCompositionDetails))
                return false;
            final Object this$externalOrderNum = this.getExternalOrderNum();
            final Object other$externalOrderNum = other.getExternalOrderNum();
            if (this$externalOrderNum == null ? other$externalOrderNum != null : !this$externalOrderNum.equals(other$externalOrderNum))
                return false;
            final Object this$psSkuCode = this.getPsSkuCode();
            final Object other$psSkuCode = other.getPsSkuCode();
            if (this$psSkuCode == null ? other$psSkuCode != null : !this$psSkuCode.equals(other$psSkuCode))
                return false;
            final Object this$psSkuName = this.getPsSkuName();
            final Object other$psSkuName = other.getPsSkuName();
            if (this$psSkuName == null ? other$psSkuName != null : !this$psSkuName.equals(other$psSkuName))
                return false;
            final Object this$psSpuCode = this.getPsSpuCode();
            final Object other$psSpuCode = other.getPsSpuCode();
            if (this$psSpuCode == null ? other$psSpuCode != null : !this$psSpuCode.equals(other$psSpuCode))
                return false;
            final Object this$psSpuName = this.getPsSpuName();
            final Object other$psSpuName = other.getPsSpuName();
            if (this$psSpuName == null ? other$psSpuName != null : !this$psSpuName.equals(other$psSpuName))
                return false;
            final Object this$psBarCode = this.getPsBarCode();
            final Object other$psBarCode = other.getPsBarCode();
            if (this$psBarCode == null ? other$psBarCode != null : !this$psBarCode.equals(other$psBarCode))
                return false;
            final Object this$psBrandCode = this.getPsBrandCode();
            final Object other$psBrandCode = other.getPsBrandCode();
            if (this$psBrandCode == null ? other$psBrandCode != null : !this$psBrandCode.equals(other$psBrandCode))
                return false;
            final Object this$psBrandName = this.getPsBrandName();
            final Object other$psBrandName = other.getPsBrandName();
            if (this$psBrandName == null ? other$psBrandName != null : !this$psBrandName.equals(other$psBrandName))
                return false;
            final Object this$psCategoryName = this.getPsCategoryName();
            final Object other$psCategoryName = other.getPsCategoryName();
            if (this$psCategoryName == null ? other$psCategoryName != null : !this$psCategoryName.equals(other$psCategoryName))
                return false;
            final Object this$psUnit = this.getPsUnit();
            final Object other$psUnit = other.getPsUnit();
            if (this$psUnit == null ? other$psUnit != null : !this$psUnit.equals(other$psUnit)) return false;
            final Object this$psCounterPrice = this.getPsCounterPrice();
            final Object other$psCounterPrice = other.getPsCounterPrice();
            if (this$psCounterPrice == null ? other$psCounterPrice != null : !this$psCounterPrice.equals(other$psCounterPrice))
                return false;
            final Object this$psSupplyPrice = this.getPsSupplyPrice();
            final Object other$psSupplyPrice = other.getPsSupplyPrice();
            if (this$psSupplyPrice == null ? other$psSupplyPrice != null : !this$psSupplyPrice.equals(other$psSupplyPrice))
                return false;
            final Object this$unitPrice = this.getUnitPrice();
            final Object other$unitPrice = other.getUnitPrice();
            if (this$unitPrice == null ? other$unitPrice != null : !this$unitPrice.equals(other$unitPrice))
                return false;
            final Object this$isFreightCost = this.getIsFreightCost();
            final Object other$isFreightCost = other.getIsFreightCost();
            if (this$isFreightCost == null ? other$isFreightCost != null : !this$isFreightCost.equals(other$isFreightCost))
                return false;
            final Object this$freightCost = this.getFreightCost();
            final Object other$freightCost = other.getFreightCost();
            if (this$freightCost == null ? other$freightCost != null : !this$freightCost.equals(other$freightCost))
                return false;
            final Object this$psSkuThirdCode = this.getPsSkuThirdCode();
            final Object other$psSkuThirdCode = other.getPsSkuThirdCode();
            if (this$psSkuThirdCode == null ? other$psSkuThirdCode != null : !this$psSkuThirdCode.equals(other$psSkuThirdCode))
                return false;
            final Object this$psWmsSkuThirdCode = this.getPsWmsSkuThirdCode();
            final Object other$psWmsSkuThirdCode = other.getPsWmsSkuThirdCode();
            if (this$psWmsSkuThirdCode == null ? other$psWmsSkuThirdCode != null : !this$psWmsSkuThirdCode.equals(other$psWmsSkuThirdCode))
                return false;
            final Object this$psMainImgUrl = this.getPsMainImgUrl();
            final Object other$psMainImgUrl = other.getPsMainImgUrl();
            if (this$psMainImgUrl == null ? other$psMainImgUrl != null : !this$psMainImgUrl.equals(other$psMainImgUrl))
                return false;
            final Object this$psSkuSpecValue = this.getPsSkuSpecValue();
            final Object other$psSkuSpecValue = other.getPsSkuSpecValue();
            if (this$psSkuSpecValue == null ? other$psSkuSpecValue != null : !this$psSkuSpecValue.equals(other$psSkuSpecValue))
                return false;
            final Object this$saleCompanyName = this.getSaleCompanyName();
            final Object other$saleCompanyName = other.getSaleCompanyName();
            if (this$saleCompanyName == null ? other$saleCompanyName != null : !this$saleCompanyName.equals(other$saleCompanyName))
                return false;
            final Object this$supplyCompanyName = this.getSupplyCompanyName();
            final Object other$supplyCompanyName = other.getSupplyCompanyName();
            if (this$supplyCompanyName == null ? other$supplyCompanyName != null : !this$supplyCompanyName.equals(other$supplyCompanyName))
                return false;
            final Object this$psSpuAlias = this.getPsSpuAlias();
            final Object other$psSpuAlias = other.getPsSpuAlias();
            if (this$psSpuAlias == null ? other$psSpuAlias != null : !this$psSpuAlias.equals(other$psSpuAlias))
                return false;
            final Object this$lineNo = this.getLineNo();
            final Object other$lineNo = other.getLineNo();
            if (this$lineNo == null ? other$lineNo != null : !this$lineNo.equals(other$lineNo)) return false;
            final Object this$batchCode = this.getBatchCode();
            final Object other$batchCode = other.getBatchCode();
            if (this$batchCode == null ? other$batchCode != null : !this$batchCode.equals(other$batchCode))
                return false;
            // Dates are compared as text, so two spellings of the same day make the rows unequal.
            final Object this$productDate = this.getProductDate();
            final Object other$productDate = other.getProductDate();
            if (this$productDate == null ? other$productDate != null : !this$productDate.equals(other$productDate))
                return false;
            final Object this$expireDate = this.getExpireDate();
            final Object other$expireDate = other.getExpireDate();
            if (this$expireDate == null ? other$expireDate != null : !this$expireDate.equals(other$expireDate))
                return false;
            // The last field compared; like the other decimals, its scale must match as well as
            // its value.
            final Object this$rebateAmount = this.getRebateAmount();
            final Object other$rebateAmount = other.getRebateAmount();
            if (this$rebateAmount == null ? other$rebateAmount != null : !this$rebateAmount.equals(other$rebateAmount))
                return false;
            // Reached only when all 48 fields passed the null-aware comparison.
            return true;
        }

        /**
         * equals calls this on the other object. A subclass that adds its own state should
         * override it to require its own type, so that base and subclass rows never compare equal.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof SalesReturnGoodsDetilsVO;
        }

        /**
         * Combines the same 48 fields that equals uses, in the same order. Rows that are equal
         * therefore always get the same hash, as HashMap and HashSet require.
         */
        @Override
        public int hashCode() {
            // Each step multiplies the running value by this constant before adding the next
            // field's hash, so the position of a field affects the result.
            final int PRIME = 59;
            // A nonzero start, so leading null fields still change the result.
            int result = 1;
            final Object $id = this.getId();
            // A null field adds 43 instead of a hash. For a row with only id set to 5L, whose Long
            // hash is 5, the steps give 1*59+5=64, then 64*59+43=3819 for the null ocOrderInfoId,
            // and so on.
            result = result * PRIME + ($id == null ? 43 : $id.hashCode());
            final Object $ocOrderInfoId = this.getOcOrderInfoId();
            result = result * PRIME + ($ocOrderInfoId == null ? 43 : $ocOrderInfoId.hashCode());
            final Object $ocOrderInfoStatus = this.getOcOrderInfoStatus();
            result = result * PRIME + ($ocOrderInfoStatus == null ? 43 : $ocOrderInfoStatus.hashCode());
            final Object $ocSalesReturnId = this.getOcSalesReturnId();
            result = result * PRIME + ($ocSalesReturnId == null ? 43 : $ocSalesReturnId.hashCode());
            final Object $ocOrderInfoItemsId = this.getOcOrderInfoItemsId();
            result = result * PRIME + ($ocOrderInfoItemsId == null ? 43 : $ocOrderInfoItemsId.hashCode());
            final Object $applyReturnQty = this.getApplyReturnQty();
            result = result * PRIME + ($applyReturnQty == null ? 43 : $applyReturnQty.hashCode());
            final Object $practicalReturnQty = this.getPracticalReturnQty();
            result = result * PRIME + ($practicalReturnQty == null ? 43 : $practicalReturnQty.hashCode());
            final Object $psSkuId = this.getPsSkuId();
            result = result * PRIME + ($psSkuId == null ? 43 : $psSkuId.hashCode());
            final Object $psSpuId = this.getPsSpuId();
            result = result * PRIME + ($psSpuId == null ? 43 : $psSpuId.hashCode());
            final Object $psBrandId = this.getPsBrandId();
            result = result * PRIME + ($psBrandId == null ? 43 : $psBrandId.hashCode());
            final Object $psSpuClassify = this.getPsSpuClassify();
            result = result * PRIME + ($psSpuClassify == null ? 43 : $psSpuClassify.hashCode());
            final Object $saleCompanyId = this.getSaleCompanyId();
            result = result * PRIME + ($saleCompanyId == null ? 43 : $saleCompanyId.hashCode());
            final Object $supplyCompanyId = this.getSupplyCompanyId();
            result = result * PRIME + ($supplyCompanyId == null ? 43 : $supplyCompanyId.hashCode());
            final Object $ocOrderInfoOutEffectiveId = this.getOcOrderInfoOutEffectiveId();
            result = result * PRIME + ($ocOrderInfoOutEffectiveId == null ? 43 : $ocOrderInfoOutEffectiveId.hashCode());
            final Object $ocOrderInfoNo = this.getOcOrderInfoNo();
            result = result * PRIME + ($ocOrderInfoNo == null ? 43 : $ocOrderInfoNo.hashCode());
            final Object $ocOrderInfoStatusLabel = this.getOcOrderInfoStatusLabel();
            result = result * PRIME + ($ocOrderInfoStatusLabel == null ? 43 : $ocOrderInfoStatusLabel.hashCode());
            final Object $sgPhyOutResultBillNo = this.getSgPhyOutResultBillNo();
            result = result * PRIME + ($sgPhyOutResultBillNo == null ? 43 : $sgPhyOutResultBillNo.hashCode());
            final Object $ocSalesReturnCode = this.getOcSalesReturnCode();
            result = result * PRIME + ($ocSalesReturnCode == null ? 43 : $ocSalesReturnCode.hashCode());
            final Object $returnPrice = this.getReturnPrice();
            // BigDecimal hashes include scale, so 10.0 and 10.00 give different values here,
            // matching the scale-sensitive check in equals.
            result = result * PRIME + ($returnPrice == null ? 43 : $returnPrice.hashCode());
            final Object $returnMoney = this.getReturnMoney();
            result = result * PRIME + ($returnMoney == null ? 43 : $returnMoney.hashCode());
            final Object $isCompositionDetails = this.getIsCompositionDetails();
            result = result * PRIME + ($isCompositionDetails == null ? 43 : $isCompositionDetails.hashCode());
            final Object $externalOrderNum = this.getExternalOrderNum();
            result = result * PRIME + ($externalOrderNum == null ? 43 : $externalOrderNum.hashCode());
            final Object $psSkuCode = this.getPsSkuCode();
            result = result * PRIME + ($psSkuCode == null ? 43 : $psSkuCode.hashCode());
            final Object $psSkuName = this.getPsSkuName();
            result = result * PRIME + ($psSkuName == null ? 43 : $psSkuName.hashCode());
            final Object $psSpuCode = this.getPsSpuCode();
            result = result * PRIME + ($psSpuCode == null ? 43 : $psSpuCode.hashCode());
            final Object $psSpuName = this.getPsSpuName();
            result = result * PRIME + ($psSpuName == null ? 43 : $psSpuName.hashCode());
            final Object $psBarCode = this.getPsBarCode();
            result = result * PRIME + ($psBarCode == null ? 43 : $psBarCode.hashCode());
            final Object $psBrandCode = this.getPsBrandCode();
            result = result * PRIME + ($psBrandCode == null ? 43 : $psBrandCode.hashCode());
            final Object $psBrandName = this.getPsBrandName();
            result = result * PRIME + ($psBrandName == null ? 43 : $psBrandName.hashCode());
            final Object $psCategoryName = this.getPsCategoryName();
            result = result * PRIME + ($psCategoryName == null ? 43 : $psCategoryName.hashCode());
            final Object $psUnit = this.getPsUnit();
            result = result * PRIME + ($psUnit == null ? 43 : $psUnit.hashCode());
            final Object $psCounterPrice = this.getPsCounterPrice();
            result = result * PRIME + ($psCounterPrice == null ? 43 : $psCounterPrice.hashCode());
            final Object $psSupplyPrice = this.getPsSupplyPrice();
            result = result * PRIME + ($psSupplyPrice == null ? 43 : $psSupplyPrice.hashCode());
            final Object $unitPrice = this.getUnitPrice();
            result = result * PRIME + ($unitPrice == null ? 43 : $unitPrice.hashCode());
            final Object $isFreightCost = this.getIsFreightCost();
            result = result * PRIME + ($isFreightCost == null ? 43 : $isFreightCost.hashCode());
            final Object $freightCost = this.getFreightCost();
            result = result * PRIME + ($freightCost == null ? 43 : $freightCost.hashCode());
            final Object $psSkuThirdCode = this.getPsSkuThirdCode();
            result = result * PRIME + ($psSkuThirdCode == null ? 43 : $psSkuThirdCode.hashCode());
            final Object $psWmsSkuThirdCode = this.getPsWmsSkuThirdCode();
            result = result * PRIME + ($psWmsSkuThirdCode == null ? 43 : $psWmsSkuThirdCode.hashCode());
            final Object $psMainImgUrl = this.getPsMainImgUrl();
            result = result * PRIME + ($psMainImgUrl == null ? 43 : $psMainImgUrl.hashCode());
            final Object $psSkuSpecValue = this.getPsSkuSpecValue();
            result = result * PRIME + ($psSkuSpecValue == null ? 43 : $psSkuSpecValue.hashCode());
            final Object $saleCompanyName = this.getSaleCompanyName();
            result = result * PRIME + ($saleCompanyName == null ? 43 : $saleCompanyName.hashCode());
            final Object $supplyCompanyName = this.getSupplyCompanyName();
            result = result * PRIME + ($supplyCompanyName == null ? 43 : $supplyCompanyName.hashCode());
            final Object $psSpuAlias = this.getPsSpuAlias();
            result = result * PRIME + ($psSpuAlias == null ? 43 : $psSpuAlias.hashCode());
            final Object $lineNo = this.getLineNo();
            result = result * PRIME + ($lineNo == null ? 43 : $lineNo.hashCode());
            final Object $batchCode = this.getBatchCode();
            result = result * PRIME + ($batchCode == null ? 43 : $batchCode.hashCode());
            final Object $productDate = this.getProductDate();
            result = result * PRIME + ($productDate == null ? 43 : $productDate.hashCode());
            final Object $expireDate = this.getExpireDate();
            result = result * PRIME + ($expireDate == null ? 43 : $expireDate.hashCode());
            final Object $rebateAmount = this.getRebateAmount();
            result = result * PRIME + ($rebateAmount == null ? 43 : $rebateAmount.hashCode());
            // The int arithmetic wraps around on overflow long before all 48 fields are mixed in.
            // That is expected: the result only needs to be the same for equal rows.
            return result;
        }

        /**
         * Prints every field in declaration order, using the getters. Nulls come out as the text
         * "null", and decimals print at their stored scale.
         */
        @Override
        public String toString() {
            // The prefix names the outer and nested class, so log lines show which type produced
            // them. Every field is printed, with nothing masked or left out.
            return "SalesReturnPageVo.SalesReturnGoodsDetilsVO(id=" + this.getId() + ", ocOrderInfoId=" + this.getOcOrderInfoId() + ", ocOrderInfoNo=" + this.getOcOrderInfoNo() + ", ocOrderInfoStatus=" + this.getOcOrderInfoStatus() + ", ocOrderInfoStatusLabel=" + this.getOcOrderInfoStatusLabel() + ", sgPhyOutResultBillNo=" + this.getSgPhyOutResultBillNo() + ", ocSalesReturnId=" + this.getOcSalesReturnId() + ", ocSalesReturnCode=" + this.getOcSalesReturnCode() + ", ocOrderInfoItemsId=" + this.getOcOrderInfoItemsId() + ", applyReturnQty=" + this.getApplyReturnQty() + ", practicalReturnQty=" + this.getPracticalReturnQty() + ", returnPrice=" + this.getReturnPrice() + ", returnMoney=" + this.getReturnMoney() + ", isCompositionDetails=" + this.getIsCompositionDetails() + ", externalOrderNum=" + this.getExternalOrderNum() + ", psSkuId=" + this.getPsSkuId() + ", psSkuCode=" + this.getPsSkuCode() + ", psSkuName=" + this.getPsSkuName() + ", psSpuId=" + this.getPsSpuId() + ", psSpuCode=" + this.getPsSpuCode() + ", psSpuName=" + this.getPsSpuName() + ", psBarCode=" + this.getPsBarCode() + ", psBrandId=" + this.getPsBrandId() + ", psBrandCode=" + this.getPsBrandCode() + ", psBrandName=" + this.getPsBrandName() + ", psSpuClassify=" + this.getPsSpuClassify() + ", psCategoryName=" + this.getPsCategoryName() + ", psUnit=" + this.getPsUnit() + ", psCounterPrice=" + this.getPsCounterPrice() + ", psSupplyPrice=" + this.getPsSupplyPrice() + ", unitPrice=" + this.getUnitPrice() + ", isFreightCost=" + this.getIsFreightCost() + ", freightCost=" + this.getFreightCost() + ", psSkuThirdCode=" + this.getPsSkuThirdCode() + ", psWmsSkuThirdCode=" + this.getPsWmsSkuThirdCode() + ", psMainImgUrl=" + this.getPsMainImgUrl() + ", psSkuSpecValue=" + this.getPsSkuSpecValue() + ", saleCompanyId=" + this.getSaleCompanyId() + ", saleCompanyName=" + this.getSaleCompanyName() + ", supplyCompanyId=" + this.getSupplyCompanyId() + ", supplyCompanyName=" + this.getSupplyCompanyName() + ", psSpuAlias=" + this.getPsSpuAlias() + ", lineNo=" + this.getLineNo() + ", ocOrderInfoOutEffectiveId=" + this.getOcOrderInfoOutEffectiveId() + ", batchCode=" + this.getBatchCode() + ", productDate=" + this.getProductDate() + ", expireDate=" + this.getExpireDate() + ", rebateAmount=" + this.getRebateAmount() + ")";
        }
    }

    /**
     * 退货明细
     */
    private List<SalesReturnGoodsDetilsVO> items;


}
