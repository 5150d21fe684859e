/*
 * Holds one gift line of an order item as a mutable bean: setters fill it and getters read it.
 * Jakarta Bean Validation can reject an instance when any of its four @NotNull fields is null, but
 * only when a validator is run on it. equals, canEqual and hashCode read all eleven fields through
 * the getters, so two instances with equal field values are equal and hash alike. toString prints
 * every field for logs.
 */
package com.valsalin.oc.model.dto.order;

import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;

public class OrderInfoItemsGiftDTO {

    @NotNull(message = "赠品skuId不能为空")
    private Long skuId;

    /**
     * Only presence is checked, so 0 or a negative quantity passes this constraint. The remaining
     * seven fields have no constraints at all and may stay null.
     */
    @NotNull(message = "赠品数量不能为空")
    private Integer skuQty;

    /**
     * BigDecimal keeps its scale, and that scale affects equals and hashCode further down.
     */
    @NotNull(message = "赠品供货价不能为空")
    private BigDecimal supplyPrice;

    /**
     * 是否系统默认赠品
     */
    @NotNull(message = "是否系统默认赠品不能为空")
    private Integer isAutoGift;

    /**
     * 0-无价格 1-正价 2-福袋 3-秒杀
     */
    private Integer mcType;

    /**
     * 剩余可用库存
     */
    private Integer differenceQty;

    /**
     * 商品行主赠库存
     */
    private Integer actQty;

    /**
     * 随机标签 分配方案ID+分配层级ID+赠品ID
     */
    private String randomTag;

    /**
     * 是否为主赠
     */
    private String isActMainGift;

    /**
     * 是否随机赠
     * Y
     * N
     */
    private String isRandomAct;

    /**
     * 外部订单号
     */
    private String externalOrderNum;

    public Long getSkuId() {
        return skuId;
    }

    public Integer getSkuQty() {
        return skuQty;
    }

    public BigDecimal getSupplyPrice() {
        return supplyPrice;
    }

    public Integer getIsAutoGift() {
        return isAutoGift;
    }

    public Integer getMcType() {
        return mcType;
    }

    public Integer getDifferenceQty() {
        return differenceQty;
    }

    public Integer getActQty() {
        return actQty;
    }

    public String getRandomTag() {
        return randomTag;
    }

    public String getIsActMainGift() {
        return isActMainGift;
    }

    public String getIsRandomAct() {
        return isRandomAct;
    }

    public String getExternalOrderNum() {
        return externalOrderNum;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public void setSkuQty(Integer skuQty) {
        this.skuQty = skuQty;
    }

    public void setSupplyPrice(BigDecimal supplyPrice) {
        this.supplyPrice = supplyPrice;
    }

    public void setIsAutoGift(Integer isAutoGift) {
        this.isAutoGift = isAutoGift;
    }

    public void setMcType(Integer mcType) {
        this.mcType = mcType;
    }

    public void setDifferenceQty(Integer differenceQty) {
        this.differenceQty = differenceQty;
    }

    public void setActQty(Integer actQty) {
        this.actQty = actQty;
    }

    public void setRandomTag(String randomTag) {
        this.randomTag = randomTag;
    }

    public void setIsActMainGift(String isActMainGift) {
        this.isActMainGift = isActMainGift;
    }

    public void setIsRandomAct(String isRandomAct) {
        this.isRandomAct = isRandomAct;
    }

    public void setExternalOrderNum(String externalOrderNum) {
        this.externalOrderNum = externalOrderNum;
    }

    /**
     * Compares field by field and returns false at the first mismatch. The order of checks differs
     * from the declaration order, but that changes only which check exits first, not the result.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OrderInfoItemsGiftDTO)) return false;
        final OrderInfoItemsGiftDTO other = (OrderInfoItemsGiftDTO) o;
        // Asking the other object's canEqual keeps equals symmetric if a subclass overrides
        // canEqual to refuse plain instances of this class.
        if (!other.canEqual(this)) return false;
        final Object this$skuId = this.getSkuId();
        final Object other$skuId = other.getSkuId();
        // A null on both sides counts as equal, and a null on only one side counts as unequal.
        // Every field below repeats this rule.
        if (this$skuId == null ? other$skuId != null : !this$skuId.equals(other$skuId)) return false;
        final Object this$skuQty = this.getSkuQty();
        final Object other$skuQty = other.getSkuQty();
        if (this$skuQty == null ? other$skuQty != null : !this$skuQty.equals(other$skuQty)) return false;
        final Object this$isAutoGift = this.getIsAutoGift();
        final Object other$isAutoGift = other.getIsAutoGift();
        if (this$isAutoGift == null ? other$isAutoGift != null : !this$isAutoGift.equals(other$isAutoGift))
            return false;
        final Object this$mcType = this.getMcType();
        final Object other$mcType = other.getMcType();
        if (this$mcType == null ? other$mcType != null : !this$mcType.equals(other$mcType)) return false;
        final Object this$differenceQty = this.getDifferenceQty();
        final Object other$differenceQty = other.getDifferenceQty();
        if (this$differenceQty == null ? other$differenceQty != null : !this$differenceQty.equals(other$differenceQty))
            return false;
        final Object this$actQty = this.getActQty();
        final Object other$actQty = other.getActQty();
        if (this$actQty == null ? other$actQty != null : !this$actQty.equals(other$actQty)) return false;
        // BigDecimal.equals compares scale as well as value. A supplyPrice of 1.0 and one of 1.00
        // make two otherwise identical gifts unequal.
        final Object this$supplyPrice = this.getSupplyPrice();
        final Object other$supplyPrice = other.getSupplyPrice();
        if (this$supplyPrice == null ? other$supplyPrice != null : !this$supplyPrice.equals(other$supplyPrice))
            return false;
        final Object this$randomTag = this.getRandomTag();
        final Object other$randomTag = other.getRandomTag();
        if (this$randomTag == null ? other$randomTag != null : !this$randomTag.equals(other$randomTag)) return false;
        final Object this$isActMainGift = this.getIsActMainGift();
        final Object other$isActMainGift = other.getIsActMainGift();
        if (this$isActMainGift == null ? other$isActMainGift != null : !this$isActMainGift.equals(other$isActMainGift))
            return false;
        final Object this$isRandomAct = this.getIsRandomAct();
        final Object other$isRandomAct = other.getIsRandomAct();
        if (this$isRandomAct == null ? other$isRandomAct != null : !this$isRandomAct.equals(other$isRandomAct))
            return false;
        final Object this$externalOrderNum = this.getExternalOrderNum();
        final Object other$externalOrderNum = other.getExternalOrderNum();
        if (this$externalOrderNum == null ? other$externalOrderNum != null : !this$externalOrderNum.equals(other$externalOrderNum))
            return false;
        return true;
    }

    /**
     * Returns true for this class and any subclass. A subclass that adds fields can override this
     * method to stop equality with plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderInfoItemsGiftDTO;
    }

    /**
     * Combines the same eleven fields that equals compares, so equal objects get equal hashes.
     * Because every field is settable, the hash changes when a setter runs, so an instance must
     * not be changed while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $skuId = this.getSkuId();
        // Each step multiplies by 59 and adds the field's hash, or 43 for null, with int overflow
        // wrapping silently. Worked example: skuId 7 gives 1*59+7=66, then a null skuQty gives
        // 66*59+43=3937.
        result = result * PRIME + ($skuId == null ? 43 : $skuId.hashCode());
        final Object $skuQty = this.getSkuQty();
        result = result * PRIME + ($skuQty == null ? 43 : $skuQty.hashCode());
        final Object $isAutoGift = this.getIsAutoGift();
        result = result * PRIME + ($isAutoGift == null ? 43 : $isAutoGift.hashCode());
        final Object $mcType = this.getMcType();
        result = result * PRIME + ($mcType == null ? 43 : $mcType.hashCode());
        final Object $differenceQty = this.getDifferenceQty();
        result = result * PRIME + ($differenceQty == null ? 43 : $differenceQty.hashCode());
        final Object $actQty = this.getActQty();
        result = result * PRIME + ($actQty == null ? 43 : $actQty.hashCode());
        final Object $supplyPrice = this.getSupplyPrice();
        result = result * PRIME + ($supplyPrice == null ? 43 : $supplyPrice.hashCode());
        final Object $randomTag = this.getRandomTag();
        result = result * PRIME + ($randomTag == null ? 43 : $randomTag.hashCode());
        final Object $isActMainGift = this.getIsActMainGift();
        result = result * PRIME + ($isActMainGift == null ? 43 : $isActMainGift.hashCode());
        final Object $isRandomAct = this.getIsRandomAct();
        result = result * PRIME + ($isRandomAct == null ? 43 : $isRandomAct.hashCode());
        final Object $externalOrderNum = this.getExternalOrderNum();
        result = result * PRIME + ($externalOrderNum == null ? 43 : $externalOrderNum.hashCode());
        return result;
    }

    /**
     * Null fields print as the text "null", and supplyPrice prints with its scale, so 1.00 shows
     * as 1.00.
     */
    public String toString() {
        return "OrderInfoItemsGiftDTO(skuId=" + this.getSkuId() + ", skuQty=" + this.getSkuQty() + ", supplyPrice=" + this.getSupplyPrice() + ", isAutoGift=" + this.getIsAutoGift() + ", mcType=" + this.getMcType() + ", differenceQty=" + this.getDifferenceQty() + ", actQty=" + this.getActQty() + ", randomTag=" + this.getRandomTag() + ", isActMainGift=" + this.getIsActMainGift() + ", isRandomAct=" + this.getIsRandomAct() + ", externalOrderNum=" + this.getExternalOrderNum() + ")";
    }
}
