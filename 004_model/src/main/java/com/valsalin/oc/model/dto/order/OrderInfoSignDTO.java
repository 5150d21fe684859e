/*
 * Carries a sign-off record for an order: header fields describe differences, reasons, shipping
 * and attached files, and items holds the per-SKU lines as OrderInfoSignDetils. Both classes are
 * mutable beans whose getters and setters store and return references directly, with no copying or
 * checks. equals, canEqual and hashCode in each class cover every field. The outer methods reach
 * into the nested lines through List.equals, List.hashCode and List.toString, so a change to any
 * line changes the outer DTO's equality, hash and text. The outer class is Serializable with a
 * fixed serialVersionUID.
 */
package com.valsalin.oc.model.dto.order;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field. The two List fields only serialize if the
 * list implementations actually held, such as ArrayList, are themselves serializable.
 */
public class OrderInfoSignDTO implements Serializable {
    /**
     * Fixing the UID keeps a stream written before a compatible field change readable. If it is
     * altered, reading older serialized data fails with InvalidClassException.
     */
    private static final long serialVersionUID = -1461003979571007971L;
    private Long id;

    /**
     * A Boolean wrapper, so it has three states: null, true and false. In equals, null matches
     * only null, so null and false are different.
     */
    private Boolean isDiff;

    /**
     * No range or code list is enforced here, so any Integer or null is accepted.
     */
    private Integer oprationCode;

    //差异原因
    private String signDiffReason;
    //备注
    private String remark;

    /**
     * reasonType and reasonTypeName are set independently. Nothing in this class derives one from
     * the other or checks that they match.
     */
    private String reasonType;

    private String reasonTypeName;

    //物流号
    private String expressNo;

    //发货时间
    private String outTime;

    /**
     * A free String with no allowed values enforced, so any text or null is stored as given.
     */
    private String confirmStatus;

    //上传的文件信息
    private List<String> fullUrlfileList;
    //文件id拼接字符串
    private String fileStr;

    /**
     * A null list and an empty list are not equal here. equals treats null as matching only null,
     * and hashCode adds 43 for null but List.hashCode() of an empty list is 1.
     */
    private List<OrderInfoSignDetils> items;

    public Long getId() {
        return this.id;
    }

    public Boolean getIsDiff() {
        return this.isDiff;
    }

    public Integer getOprationCode() {
        return this.oprationCode;
    }

    public String getSignDiffReason() {
        return this.signDiffReason;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getReasonType() {
        return this.reasonType;
    }

    public String getReasonTypeName() {
        return this.reasonTypeName;
    }

    public String getExpressNo() {
        return this.expressNo;
    }

    public String getOutTime() {
        return this.outTime;
    }

    public String getConfirmStatus() {
        return this.confirmStatus;
    }

    /**
     * Returns the held list itself, not a copy. Adding to it changes this DTO and therefore its
     * equals and hashCode results.
     */
    public List<String> getFullUrlfileList() {
        return this.fullUrlfileList;
    }

    public String getFileStr() {
        return this.fileStr;
    }

    /**
     * Returns the live list, so editing a returned OrderInfoSignDetils changes this DTO's equality
     * and hash too.
     */
    public List<OrderInfoSignDetils> getItems() {
        return this.items;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDiff(Boolean isDiff) {
        this.isDiff = isDiff;
    }

    public void setOprationCode(Integer oprationCode) {
        this.oprationCode = oprationCode;
    }

    public void setSignDiffReason(String signDiffReason) {
        this.signDiffReason = signDiffReason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public void setReasonTypeName(String reasonTypeName) {
        this.reasonTypeName = reasonTypeName;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through this DTO.
     */
    public void setFullUrlfileList(List<String> fullUrlfileList) {
        this.fullUrlfileList = fullUrlfileList;
    }

    public void setFileStr(String fileStr) {
        this.fileStr = fileStr;
    }

    /**
     * Keeps the reference as given: null, an empty list and a shared list are all accepted without
     * checks.
     */
    public void setItems(List<OrderInfoSignDetils> items) {
        this.items = items;
    }

    /**
     * Checks all thirteen fields with the same null-safe pattern and returns false at the first
     * difference.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OrderInfoSignDTO)) return false;
        final OrderInfoSignDTO other = (OrderInfoSignDTO) o;
        // The reverse canEqual check keeps equality symmetric if a subclass narrows canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$isDiff = this.getIsDiff();
        final Object other$isDiff = other.getIsDiff();
        if (this$isDiff == null ? other$isDiff != null : !this$isDiff.equals(other$isDiff)) return false;
        final Object this$oprationCode = this.getOprationCode();
        final Object other$oprationCode = other.getOprationCode();
        if (this$oprationCode == null ? other$oprationCode != null : !this$oprationCode.equals(other$oprationCode))
            return false;
        final Object this$signDiffReason = this.getSignDiffReason();
        final Object other$signDiffReason = other.getSignDiffReason();
        if (this$signDiffReason == null ? other$signDiffReason != null : !this$signDiffReason.equals(other$signDiffReason))
            return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$reasonType = this.getReasonType();
        final Object other$reasonType = other.getReasonType();
        if (this$reasonType == null ? other$reasonType != null : !this$reasonType.equals(other$reasonType))
            return false;
        final Object this$reasonTypeName = this.getReasonTypeName();
        final Object other$reasonTypeName = other.getReasonTypeName();
        if (this$reasonTypeName == null ? other$reasonTypeName != null : !this$reasonTypeName.equals(other$reasonTypeName))
            return false;
        final Object this$expressNo = this.getExpressNo();
        final Object other$expressNo = other.getExpressNo();
        if (this$expressNo == null ? other$expressNo != null : !this$expressNo.equals(other$expressNo)) return false;
        final Object this$outTime = this.getOutTime();
        final Object other$outTime = other.getOutTime();
        if (this$outTime == null ? other$outTime != null : !this$outTime.equals(other$outTime)) return false;
        final Object this$confirmStatus = this.getConfirmStatus();
        final Object other$confirmStatus = other.getConfirmStatus();
        if (this$confirmStatus == null ? other$confirmStatus != null : !this$confirmStatus.equals(other$confirmStatus))
            return false;
        final Object this$fullUrlfileList = this.getFullUrlfileList();
        final Object other$fullUrlfileList = other.getFullUrlfileList();
        // List.equals requires the same size and equal elements in the same order, so ["a","b"]
        // does not equal ["b","a"].
        if (this$fullUrlfileList == null ? other$fullUrlfileList != null : !this$fullUrlfileList.equals(other$fullUrlfileList))
            return false;
        final Object this$fileStr = this.getFileStr();
        final Object other$fileStr = other.getFileStr();
        if (this$fileStr == null ? other$fileStr != null : !this$fileStr.equals(other$fileStr)) return false;
        final Object this$items = this.getItems();
        final Object other$items = other.getItems();
        // Delegates to OrderInfoSignDetils.equals for each position. Two DTOs with the same lines
        // in a different order are unequal.
        if (this$items == null ? other$items != null : !this$items.equals(other$items)) return false;
        return true;
    }

    /**
     * Accepts this class or any subclass. A subclass that adds state can override it to refuse
     * comparison with plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderInfoSignDTO;
    }

    /**
     * Hashes the same thirteen fields equals compares, so equal objects hash equally. Worked
     * example: id 5 gives 1*59+5=64, then isDiff true, whose hash is 1231, gives 64*59+1231=5007.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $isDiff = this.getIsDiff();
        result = result * PRIME + ($isDiff == null ? 43 : $isDiff.hashCode());
        final Object $oprationCode = this.getOprationCode();
        result = result * PRIME + ($oprationCode == null ? 43 : $oprationCode.hashCode());
        final Object $signDiffReason = this.getSignDiffReason();
        result = result * PRIME + ($signDiffReason == null ? 43 : $signDiffReason.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $reasonType = this.getReasonType();
        result = result * PRIME + ($reasonType == null ? 43 : $reasonType.hashCode());
        final Object $reasonTypeName = this.getReasonTypeName();
        result = result * PRIME + ($reasonTypeName == null ? 43 : $reasonTypeName.hashCode());
        final Object $expressNo = this.getExpressNo();
        result = result * PRIME + ($expressNo == null ? 43 : $expressNo.hashCode());
        final Object $outTime = this.getOutTime();
        result = result * PRIME + ($outTime == null ? 43 : $outTime.hashCode());
        final Object $confirmStatus = this.getConfirmStatus();
        result = result * PRIME + ($confirmStatus == null ? 43 : $confirmStatus.hashCode());
        final Object $fullUrlfileList = this.getFullUrlfileList();
        // List.hashCode folds in element hashes by order, so reordering the file list changes the
        // result.
        result = result * PRIME + ($fullUrlfileList == null ? 43 : $fullUrlfileList.hashCode());
        final Object $fileStr = this.getFileStr();
        result = result * PRIME + ($fileStr == null ? 43 : $fileStr.hashCode());
        final Object $items = this.getItems();
        // Calls OrderInfoSignDetils.hashCode on each line through List.hashCode. An empty items
        // list adds 1 and a null items list adds 43.
        result = result * PRIME + ($items == null ? 43 : $items.hashCode());
        return result;
    }

    /**
     * Printing items calls each line's toString, so the output nests one
     * OrderInfoSignDTO.OrderInfoSignDetils(...) block per line.
     */
    public String toString() {
        return "OrderInfoSignDTO(id=" + this.getId() + ", isDiff=" + this.getIsDiff() + ", oprationCode=" + this.getOprationCode() + ", signDiffReason=" + this.getSignDiffReason() + ", remark=" + this.getRemark() + ", reasonType=" + this.getReasonType() + ", reasonTypeName=" + this.getReasonTypeName() + ", expressNo=" + this.getExpressNo() + ", outTime=" + this.getOutTime() + ", confirmStatus=" + this.getConfirmStatus() + ", fullUrlfileList=" + this.getFullUrlfileList() + ", fileStr=" + this.getFileStr() + ", items=" + this.getItems() + ")";
    }


    /**
     * One line of the sign-off. It is static, so it holds no reference to its outer DTO. It
     * implements Serializable, so it is written along with an outer DTO whose items list is
     * non-empty.
     */
    public static class OrderInfoSignDetils implements Serializable {
        /**
         * The fields are plain holders with no validation, and any of them may be null.
         */
        private Long id;
        private String psSkuName;
        //平台编码
        private String psSkuCode;
        private String psSpuCode;
        private String barCode;
        private String batchCode;
        /**
         * Nothing here derives confirmReceiptQty or confirmDifferenceQty from qty or checks how
         * they relate. Callers set each value separately.
         */
        private Integer qty;
        //确认后实收数量
        private Integer confirmReceiptQty;
        //确认后差异数量
        private Integer confirmDifferenceQty;

        private String psUnitName;

        public Long getId() {
            return this.id;
        }

        public String getPsSkuName() {
            return this.psSkuName;
        }

        public String getPsSkuCode() {
            return this.psSkuCode;
        }

        public String getPsSpuCode() {
            return this.psSpuCode;
        }

        public String getBarCode() {
            return this.barCode;
        }

        public String getBatchCode() {
            return this.batchCode;
        }

        public Integer getQty() {
            return this.qty;
        }

        public Integer getConfirmReceiptQty() {
            return this.confirmReceiptQty;
        }

        public Integer getConfirmDifferenceQty() {
            return this.confirmDifferenceQty;
        }

        public String getPsUnitName() {
            return this.psUnitName;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setPsSkuName(String psSkuName) {
            this.psSkuName = psSkuName;
        }

        public void setPsSkuCode(String psSkuCode) {
            this.psSkuCode = psSkuCode;
        }

        public void setPsSpuCode(String psSpuCode) {
            this.psSpuCode = psSpuCode;
        }

        public void setBarCode(String barCode) {
            this.barCode = barCode;
        }

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        public void setQty(Integer qty) {
            this.qty = qty;
        }

        public void setConfirmReceiptQty(Integer confirmReceiptQty) {
            this.confirmReceiptQty = confirmReceiptQty;
        }

        public void setConfirmDifferenceQty(Integer confirmDifferenceQty) {
            this.confirmDifferenceQty = confirmDifferenceQty;
        }

        public void setPsUnitName(String psUnitName) {
            this.psUnitName = psUnitName;
        }

        /**
         * Compares the four numeric fields first and then the six strings, using the same
         * null-safe rule as the outer class. This decides whether two items lists compare equal
         * position by position.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof OrderInfoSignDetils)) return false;
            final OrderInfoSignDetils other = (OrderInfoSignDetils) o;
            if (!other.canEqual(this)) return false;
            final Object this$id = this.getId();
            final Object other$id = other.getId();
            if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
            final Object this$qty = this.getQty();
            final Object other$qty = other.getQty();
            if (this$qty == null ? other$qty != null : !this$qty.equals(other$qty)) return false;
            final Object this$confirmReceiptQty = this.getConfirmReceiptQty();
            final Object other$confirmReceiptQty = other.getConfirmReceiptQty();
            if (this$confirmReceiptQty == null ? other$confirmReceiptQty != null : !this$confirmReceiptQty.equals(other$confirmReceiptQty))
                return false;
            final Object this$confirmDifferenceQty = this.getConfirmDifferenceQty();
            final Object other$confirmDifferenceQty = other.getConfirmDifferenceQty();
            if (this$confirmDifferenceQty == null ? other$confirmDifferenceQty != null : !this$confirmDifferenceQty.equals(other$confirmDifferenceQty))
                return false;
            final Object this$psSkuName = this.getPsSkuName();
            final Object other$psSkuName = other.getPsSkuName();
            if (this$psSkuName == null ? other$psSkuName != null : !this$psSkuName.equals(other$psSkuName))
                return false;
            final Object this$psSkuCode = this.getPsSkuCode();
            final Object other$psSkuCode = other.getPsSkuCode();
            if (this$psSkuCode == null ? other$psSkuCode != null : !this$psSkuCode.equals(other$psSkuCode))
                return false;
            final Object this$psSpuCode = this.getPsSpuCode();
            final Object other$psSpuCode = other.getPsSpuCode();
            if (this$psSpuCode == null ? other$psSpuCode != null : !this$psSpuCode.equals(other$psSpuCode))
                return false;
            final Object this$barCode = this.getBarCode();
            final Object other$barCode = other.getBarCode();
            if (this$barCode == null ? other$barCode != null : !this$barCode.equals(other$barCode)) return false;
            final Object this$batchCode = this.getBatchCode();
            final Object other$batchCode = other.getBatchCode();
            if (this$batchCode == null ? other$batchCode != null : !this$batchCode.equals(other$batchCode))
                return false;
            final Object this$psUnitName = this.getPsUnitName();
            final Object other$psUnitName = other.getPsUnitName();
            if (this$psUnitName == null ? other$psUnitName != null : !this$psUnitName.equals(other$psUnitName))
                return false;
            return true;
        }

        /**
         * Allows subclasses to opt out of equality with this type by overriding.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof OrderInfoSignDetils;
        }

        /**
         * Uses the same 59/43 scheme as the outer class. Worked example: a null id gives
         * 1*59+43=102, then qty 3 gives 102*59+3=6021.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $id = this.getId();
            result = result * PRIME + ($id == null ? 43 : $id.hashCode());
            final Object $qty = this.getQty();
            result = result * PRIME + ($qty == null ? 43 : $qty.hashCode());
            final Object $confirmReceiptQty = this.getConfirmReceiptQty();
            result = result * PRIME + ($confirmReceiptQty == null ? 43 : $confirmReceiptQty.hashCode());
            final Object $confirmDifferenceQty = this.getConfirmDifferenceQty();
            result = result * PRIME + ($confirmDifferenceQty == null ? 43 : $confirmDifferenceQty.hashCode());
            final Object $psSkuName = this.getPsSkuName();
            result = result * PRIME + ($psSkuName == null ? 43 : $psSkuName.hashCode());
            final Object $psSkuCode = this.getPsSkuCode();
            result = result * PRIME + ($psSkuCode == null ? 43 : $psSkuCode.hashCode());
            final Object $psSpuCode = this.getPsSpuCode();
            result = result * PRIME + ($psSpuCode == null ? 43 : $psSpuCode.hashCode());
            final Object $barCode = this.getBarCode();
            result = result * PRIME + ($barCode == null ? 43 : $barCode.hashCode());
            final Object $batchCode = this.getBatchCode();
            result = result * PRIME + ($batchCode == null ? 43 : $batchCode.hashCode());
            final Object $psUnitName = this.getPsUnitName();
            result = result * PRIME + ($psUnitName == null ? 43 : $psUnitName.hashCode());
            return result;
        }

        /**
         * The prefix names the outer class, so nested lines are recognizable inside the outer
         * DTO's printed items list.
         */
        public String toString() {
            return "OrderInfoSignDTO.OrderInfoSignDetils(id=" + this.getId() + ", psSkuName=" + this.getPsSkuName() + ", psSkuCode=" + this.getPsSkuCode() + ", psSpuCode=" + this.getPsSpuCode() + ", barCode=" + this.getBarCode() + ", batchCode=" + this.getBatchCode() + ", qty=" + this.getQty() + ", confirmReceiptQty=" + this.getConfirmReceiptQty() + ", confirmDifferenceQty=" + this.getConfirmDifferenceQty() + ", psUnitName=" + this.getPsUnitName() + ")";
        }
    }
}
