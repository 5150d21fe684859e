/*
 * Holds one line of a sales-return warehouse entry as a plain data object shaped for JSON output.
 * The line's data falls into three groups: identifiers that tie it to its return, logistics record
 * and sales bill; the returned quantity and amounts; and a snapshot of product, brand, tax and
 * pricing attributes. Lombok's @Data supplies the accessors, and equals, hashCode and toString are
 * written out by hand, so Lombok leaves those three alone. All three read every field through its
 * getter, so a field added later must be added to each of them or equal objects may stop hashing
 * alike.
 */
package com.valsalin.oc.api.model.vo.sales;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class SalesReturnGoDownEntryVO {

	/**
	 * 主键
	 */
	private Long id;

	/**
	 * 销售退单
	 */
	private Long ocSalesReturnId;

	/**
	 * 退货入库单号
	 */
	private String goDownEntryNo;

	/**
	 * 商品
	 */
	private Long skuId;

	/**
	 * 货品类型
	 */
	private Integer goodsType;

	/**
	 * 退货数量
	 */
	private Integer qty;

	/**
	 * 成交价
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	private BigDecimal price;

	/**
	 * 成交总额
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	private BigDecimal money;

	/**
	 * 物流信息
	 */
	private Long ocSalesReturnLogisticsId;

	/**
	 * Plain product naming and coding fields with no serialization hints; like the documented
	 * fields, each one takes part in equals, hashCode and toString.
	 */
	private String skuName;

	private String skuCode;

	/**
	 * SPU name and code kept beside the ps-prefixed SPU fields; nothing in this class copies one
	 * into the other, so they can hold different values and are compared separately.
	 */
	private String spuName;

	private String spuCode;

	/**
	 * Separate from psUnit further down; the two are compared independently, so entries that share
	 * psUnit but differ in unit are not equal.
	 */
	private String unit;

	/**
	 * The pattern is a fastjson setting and shapes this date, to second precision, only when
	 * fastjson writes or parses it; Jackson output and toString do not use it, and equals still
	 * compares the full millisecond value.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date createTime;

	/**
	 * 赠品编码：前端商品编码
	 */
	private String sgSkuCode;

	/**
	 * 前端商品名称
	 */
	private String sgSkuName;

	/**
	 * 退货总金额
	 */
	private BigDecimal returnMoney;

	/**
	 * 三方商品编码
	 */
	private String psWmsSkuThirdCode;

	/**
	 * 开票名称
	 */
	private String psSpuInvoiceName;

	/**
	 * 税收分类编码
	 */
	private String psTaxCode;

	/**
	 * 商品类型
	 */
	private Integer psSpuType;

	/**
	 * 商品分类
	 */
	private Integer psSpuClassify;

	/**
	 * SPU名称
	 */
	private String psSpuName;

	/**
	 * SKU名称
	 */
	private String psSkuName;

	/**
	 * 商品规格
	 */
	private String psSkuSpecValue;

	/**
	 * 商品品牌
	 */
	private Long psBrandId;

	/**
	 * 品牌编码
	 */
	private String psBrandCode;

	/**
	 * 商品条码
	 */
	private String psBarCode;

	/**
	 * 单位
	 */
	private String psUnit;

	/**
	 * 专柜价
	 */
	private BigDecimal psCounterPrice;

	/**
	 * 商品主图
	 */
	private String psMainImgUrl;

	/**
	 * 成本价
	 */
	private BigDecimal psCostPrice;

	/**
	 * 供货价
	 */
	private BigDecimal psSupplyPrice;

	/**
	 * 品牌名称
	 */
	private String psBrandName;

	/**
	 * 销售订单单号
	 */
	private String sgBillNo;

	/**
	 * 销售订单Id
	 */
	private Long sgBillId;

	/**
	 * 商品分类名
	 */
	private String psCategoryName;

	/**
	 * Checks every field through its getter, the Long and Integer fields first and then the
	 * strings, amounts and date, and returns false at the first difference. Two nulls in the same
	 * field count as a match, so two freshly built empty instances are equal.
	 */
	@Override
	public boolean equals(final Object o) {
		// The same reference returns true before any getter is called.
		if (o == this) return true;
		// instanceof is false for null, so equals(null) returns false instead of throwing.
		if (!(o instanceof SalesReturnGoDownEntryVO)) return false;
		final SalesReturnGoDownEntryVO other = (SalesReturnGoDownEntryVO) o;
		// Asks the other object whether it accepts this class, so a subclass that overrides
		// canEqual can refuse to equal a plain instance and equality stays symmetric in both
		// directions.
		if (!other.canEqual(this)) return false;
		// The id is not treated as an identity key: two entries with the same id but a different
		// qty or price are still unequal.
		final Object this$id = this.getId();
		final Object other$id = other.getId();
		// Null-safe pattern repeated for each field: a null on one side only is a mismatch,
		// otherwise the value's own equals decides.
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		final Object this$ocSalesReturnId = this.getOcSalesReturnId();
		final Object other$ocSalesReturnId = other.getOcSalesReturnId();
		if (this$ocSalesReturnId == null ? other$ocSalesReturnId != null : !this$ocSalesReturnId.equals(other$ocSalesReturnId))
			return false;
		final Object this$skuId = this.getSkuId();
		final Object other$skuId = other.getSkuId();
		if (this$skuId == null ? other$skuId != null : !this$skuId.equals(other$skuId)) return false;
		final Object this$goodsType = this.getGoodsType();
		final Object other$goodsType = other.getGoodsType();
		if (this$goodsType == null ? other$goodsType != null : !this$goodsType.equals(other$goodsType)) return false;
		final Object this$qty = this.getQty();
		final Object other$qty = other.getQty();
		if (this$qty == null ? other$qty != null : !this$qty.equals(other$qty)) return false;
		final Object this$ocSalesReturnLogisticsId = this.getOcSalesReturnLogisticsId();
		final Object other$ocSalesReturnLogisticsId = other.getOcSalesReturnLogisticsId();
		if (this$ocSalesReturnLogisticsId == null ? other$ocSalesReturnLogisticsId != null : !this$ocSalesReturnLogisticsId.equals(other$ocSalesReturnLogisticsId))
			return false;
		final Object this$psSpuType = this.getPsSpuType();
		final Object other$psSpuType = other.getPsSpuType();
		if (this$psSpuType == null ? other$psSpuType != null : !this$psSpuType.equals(other$psSpuType)) return false;
		final Object this$psSpuClassify = this.getPsSpuClassify();
		final Object other$psSpuClassify = other.getPsSpuClassify();
		if (this$psSpuClassify == null ? other$psSpuClassify != null : !this$psSpuClassify.equals(other$psSpuClassify))
			return false;
		final Object this$psBrandId = this.getPsBrandId();
		final Object other$psBrandId = other.getPsBrandId();
		if (this$psBrandId == null ? other$psBrandId != null : !this$psBrandId.equals(other$psBrandId)) return false;
		final Object this$sgBillId = this.getSgBillId();
		final Object other$sgBillId = other.getSgBillId();
		if (this$sgBillId == null ? other$sgBillId != null : !this$sgBillId.equals(other$sgBillId)) return false;
		// From here on the String, BigDecimal and Date fields are checked; String comparison is
		// case-sensitive, so codes that differ only in letter case make the entries unequal.
		final Object this$goDownEntryNo = this.getGoDownEntryNo();
		final Object other$goDownEntryNo = other.getGoDownEntryNo();
		if (this$goDownEntryNo == null ? other$goDownEntryNo != null : !this$goDownEntryNo.equals(other$goDownEntryNo))
			return false;
		// BigDecimal.equals compares scale as well as value, so a price of 1.0 against one of 1.00
		// makes the two entries unequal even though the amounts are the same.
		final Object this$price = this.getPrice();
		final Object other$price = other.getPrice();
		if (this$price == null ? other$price != null : !this$price.equals(other$price)) return false;
		final Object this$money = this.getMoney();
		final Object other$money = other.getMoney();
		if (this$money == null ? other$money != null : !this$money.equals(other$money)) return false;
		final Object this$skuName = this.getSkuName();
		final Object other$skuName = other.getSkuName();
		if (this$skuName == null ? other$skuName != null : !this$skuName.equals(other$skuName)) return false;
		final Object this$skuCode = this.getSkuCode();
		final Object other$skuCode = other.getSkuCode();
		if (this$skuCode == null ? other$skuCode != null : !this$skuCode.equals(other$skuCode)) return false;
		final Object this$spuName = this.getSpuName();
		final Object other$spuName = other.getSpuName();
		if (this$spuName == null ? other$spuName != null : !this$spuName.equals(other$spuName)) return false;
		final Object this$spuCode = this.getSpuCode();
		final Object other$spuCode = other.getSpuCode();
		if (this$spuCode == null ? other$spuCode != null : !this$spuCode.equals(other$spuCode)) return false;
		final Object this$unit = this.getUnit();
		final Object other$unit = other.getUnit();
		if (this$unit == null ? other$unit != null : !this$unit.equals(other$unit)) return false;
		// Date.equals compares millisecond timestamps, so two create times that print identically
		// under the second-precision JSON pattern can still fail here.
		final Object this$createTime = this.getCreateTime();
		final Object other$createTime = other.getCreateTime();
		if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) return false;
		final Object this$sgSkuCode = this.getSgSkuCode();
		final Object other$sgSkuCode = other.getSgSkuCode();
		if (this$sgSkuCode == null ? other$sgSkuCode != null : !this$sgSkuCode.equals(other$sgSkuCode)) return false;
		final Object this$sgSkuName = this.getSgSkuName();
		final Object other$sgSkuName = other.getSgSkuName();
		if (this$sgSkuName == null ? other$sgSkuName != null : !this$sgSkuName.equals(other$sgSkuName)) return false;
		final Object this$returnMoney = this.getReturnMoney();
		final Object other$returnMoney = other.getReturnMoney();
		if (this$returnMoney == null ? other$returnMoney != null : !this$returnMoney.equals(other$returnMoney))
			return false;
		final Object this$psWmsSkuThirdCode = this.getPsWmsSkuThirdCode();
		final Object other$psWmsSkuThirdCode = other.getPsWmsSkuThirdCode();
		if (this$psWmsSkuThirdCode == null ? other$psWmsSkuThirdCode != null : !this$psWmsSkuThirdCode.equals(other$psWmsSkuThirdCode))
			return false;
		final Object this$psSpuInvoiceName = this.getPsSpuInvoiceName();
		final Object other$psSpuInvoiceName = other.getPsSpuInvoiceName();
		if (this$psSpuInvoiceName == null ? other$psSpuInvoiceName != null : !this$psSpuInvoiceName.equals(other$psSpuInvoiceName))
			return false;
		final Object this$psTaxCode = this.getPsTaxCode();
		final Object other$psTaxCode = other.getPsTaxCode();
		if (this$psTaxCode == null ? other$psTaxCode != null : !this$psTaxCode.equals(other$psTaxCode)) return false;
		final Object this$psSpuName = this.getPsSpuName();
		final Object other$psSpuName = other.getPsSpuName();
		if (this$psSpuName == null ? other$psSpuName != null : !this$psSpuName.equals(other$psSpuName)) return false;
		final Object this$psSkuName = this.getPsSkuName();
		final Object other$psSkuName = other.getPsSkuName();
		if (this$psSkuName == null ? other$psSkuName != null : !this$psSkuName.equals(other$psSkuName)) return false;
		final Object this$psSkuSpecValue = this.getPsSkuSpecValue();
		final Object other$psSkuSpecValue = other.getPsSkuSpecValue();
		if (this$psSkuSpecValue == null ? other$psSkuSpecValue != null : !this$psSkuSpecValue.equals(other$psSkuSpecValue))
			return false;
		final Object this$psBrandCode = this.getPsBrandCode();
		final Object other$psBrandCode = other.getPsBrandCode();
		if (this$psBrandCode == null ? other$psBrandCode != null : !this$psBrandCode.equals(other$psBrandCode))
			return false;
		final Object this$psBarCode = this.getPsBarCode();
		final Object other$psBarCode = other.getPsBarCode();
		if (this$psBarCode == null ? other$psBarCode != null : !this$psBarCode.equals(other$psBarCode)) return false;
		final Object this$psUnit = this.getPsUnit();
		final Object other$psUnit = other.getPsUnit();
		if (this$psUnit == null ? other$psUnit != null : !this$psUnit.equals(other$psUnit)) return false;
		final Object this$psCounterPrice = this.getPsCounterPrice();
		final Object other$psCounterPrice = other.getPsCounterPrice();
		if (this$psCounterPrice == null ? other$psCounterPrice != null : !this$psCounterPrice.equals(other$psCounterPrice))
			return false;
		final Object this$psMainImgUrl = this.getPsMainImgUrl();
		final Object other$psMainImgUrl = other.getPsMainImgUrl();
		if (this$psMainImgUrl == null ? other$psMainImgUrl != null : !this$psMainImgUrl.equals(other$psMainImgUrl))
			return false;
		final Object this$psCostPrice = this.getPsCostPrice();
		final Object other$psCostPrice = other.getPsCostPrice();
		if (this$psCostPrice == null ? other$psCostPrice != null : !this$psCostPrice.equals(other$psCostPrice))
			return false;
		final Object this$psSupplyPrice = this.getPsSupplyPrice();
		final Object other$psSupplyPrice = other.getPsSupplyPrice();
		if (this$psSupplyPrice == null ? other$psSupplyPrice != null : !this$psSupplyPrice.equals(other$psSupplyPrice))
			return false;
		final Object this$psBrandName = this.getPsBrandName();
		final Object other$psBrandName = other.getPsBrandName();
		if (this$psBrandName == null ? other$psBrandName != null : !this$psBrandName.equals(other$psBrandName))
			return false;
		final Object this$sgBillNo = this.getSgBillNo();
		final Object other$sgBillNo = other.getSgBillNo();
		if (this$sgBillNo == null ? other$sgBillNo != null : !this$sgBillNo.equals(other$sgBillNo)) return false;
		final Object this$psCategoryName = this.getPsCategoryName();
		final Object other$psCategoryName = other.getPsCategoryName();
		if (this$psCategoryName == null ? other$psCategoryName != null : !this$psCategoryName.equals(other$psCategoryName))
			return false;
		// Reached only when every field matched; since hashCode reads the same fields, equal
		// objects here also share a hash.
		return true;
	}

	/**
	 * Returns true for this class and any subclass; a subclass that adds fields of its own is
	 * expected to override this together with equals and hashCode.
	 */
	protected boolean canEqual(final Object other) {return other instanceof SalesReturnGoDownEntryVO;}

	/**
	 * Folds each field into an int accumulator as result = result * 59 + fieldHash, using 43 for a
	 * null field, in the same field order as equals; int overflow simply wraps around.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $id = this.getId();
		// Example: starting from 1, a null id gives 1 * 59 + 43 = 102, while an id of 5 gives 1 *
		// 59 + Long.hashCode(5) = 59 + 5 = 64; the next field then multiplies that running value
		// by 59 again.
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		final Object $ocSalesReturnId = this.getOcSalesReturnId();
		result = result * PRIME + ($ocSalesReturnId == null ? 43 : $ocSalesReturnId.hashCode());
		final Object $skuId = this.getSkuId();
		result = result * PRIME + ($skuId == null ? 43 : $skuId.hashCode());
		final Object $goodsType = this.getGoodsType();
		result = result * PRIME + ($goodsType == null ? 43 : $goodsType.hashCode());
		final Object $qty = this.getQty();
		// Integer.hashCode is the value itself, so a qty of 3 adds exactly 3 to the running total
		// at this step.
		result = result * PRIME + ($qty == null ? 43 : $qty.hashCode());
		final Object $ocSalesReturnLogisticsId = this.getOcSalesReturnLogisticsId();
		result = result * PRIME + ($ocSalesReturnLogisticsId == null ? 43 : $ocSalesReturnLogisticsId.hashCode());
		final Object $psSpuType = this.getPsSpuType();
		result = result * PRIME + ($psSpuType == null ? 43 : $psSpuType.hashCode());
		final Object $psSpuClassify = this.getPsSpuClassify();
		result = result * PRIME + ($psSpuClassify == null ? 43 : $psSpuClassify.hashCode());
		final Object $psBrandId = this.getPsBrandId();
		result = result * PRIME + ($psBrandId == null ? 43 : $psBrandId.hashCode());
		final Object $sgBillId = this.getSgBillId();
		result = result * PRIME + ($sgBillId == null ? 43 : $sgBillId.hashCode());
		final Object $goDownEntryNo = this.getGoDownEntryNo();
		result = result * PRIME + ($goDownEntryNo == null ? 43 : $goDownEntryNo.hashCode());
		final Object $price = this.getPrice();
		// BigDecimal.hashCode also depends on scale, so 1.0 and 1.00 hash differently, which
		// matches the scale-sensitive rule in equals.
		result = result * PRIME + ($price == null ? 43 : $price.hashCode());
		final Object $money = this.getMoney();
		result = result * PRIME + ($money == null ? 43 : $money.hashCode());
		final Object $skuName = this.getSkuName();
		result = result * PRIME + ($skuName == null ? 43 : $skuName.hashCode());
		final Object $skuCode = this.getSkuCode();
		result = result * PRIME + ($skuCode == null ? 43 : $skuCode.hashCode());
		final Object $spuName = this.getSpuName();
		result = result * PRIME + ($spuName == null ? 43 : $spuName.hashCode());
		final Object $spuCode = this.getSpuCode();
		result = result * PRIME + ($spuCode == null ? 43 : $spuCode.hashCode());
		final Object $unit = this.getUnit();
		result = result * PRIME + ($unit == null ? 43 : $unit.hashCode());
		final Object $createTime = this.getCreateTime();
		// Date.hashCode is derived from the millisecond timestamp, so it follows the same
		// precision that equals uses.
		result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
		final Object $sgSkuCode = this.getSgSkuCode();
		result = result * PRIME + ($sgSkuCode == null ? 43 : $sgSkuCode.hashCode());
		final Object $sgSkuName = this.getSgSkuName();
		result = result * PRIME + ($sgSkuName == null ? 43 : $sgSkuName.hashCode());
		final Object $returnMoney = this.getReturnMoney();
		result = result * PRIME + ($returnMoney == null ? 43 : $returnMoney.hashCode());
		final Object $psWmsSkuThirdCode = this.getPsWmsSkuThirdCode();
		result = result * PRIME + ($psWmsSkuThirdCode == null ? 43 : $psWmsSkuThirdCode.hashCode());
		final Object $psSpuInvoiceName = this.getPsSpuInvoiceName();
		result = result * PRIME + ($psSpuInvoiceName == null ? 43 : $psSpuInvoiceName.hashCode());
		final Object $psTaxCode = this.getPsTaxCode();
		result = result * PRIME + ($psTaxCode == null ? 43 : $psTaxCode.hashCode());
		final Object $psSpuName = this.getPsSpuName();
		result = result * PRIME + ($psSpuName == null ? 43 : $psSpuName.hashCode());
		final Object $psSkuName = this.getPsSkuName();
		result = result * PRIME + ($psSkuName == null ? 43 : $psSkuName.hashCode());
		final Object $psSkuSpecValue = this.getPsSkuSpecValue();
		result = result * PRIME + ($psSkuSpecValue == null ? 43 : $psSkuSpecValue.hashCode());
		final Object $psBrandCode = this.getPsBrandCode();
		result = result * PRIME + ($psBrandCode == null ? 43 : $psBrandCode.hashCode());
		final Object $psBarCode = this.getPsBarCode();
		result = result * PRIME + ($psBarCode == null ? 43 : $psBarCode.hashCode());
		final Object $psUnit = this.getPsUnit();
		result = result * PRIME + ($psUnit == null ? 43 : $psUnit.hashCode());
		final Object $psCounterPrice = this.getPsCounterPrice();
		result = result * PRIME + ($psCounterPrice == null ? 43 : $psCounterPrice.hashCode());
		final Object $psMainImgUrl = this.getPsMainImgUrl();
		result = result * PRIME + ($psMainImgUrl == null ? 43 : $psMainImgUrl.hashCode());
		final Object $psCostPrice = this.getPsCostPrice();
		result = result * PRIME + ($psCostPrice == null ? 43 : $psCostPrice.hashCode());
		final Object $psSupplyPrice = this.getPsSupplyPrice();
		result = result * PRIME + ($psSupplyPrice == null ? 43 : $psSupplyPrice.hashCode());
		final Object $psBrandName = this.getPsBrandName();
		result = result * PRIME + ($psBrandName == null ? 43 : $psBrandName.hashCode());
		final Object $sgBillNo = this.getSgBillNo();
		result = result * PRIME + ($sgBillNo == null ? 43 : $sgBillNo.hashCode());
		final Object $psCategoryName = this.getPsCategoryName();
		result = result * PRIME + ($psCategoryName == null ? 43 : $psCategoryName.hashCode());
		// Each term depends only on fields that equals also compares, so equal objects always
		// produce the same value; unequal objects may still collide.
		return result;
	}

	/**
	 * Lists every field in declaration order as name=value, while equals and hashCode use their
	 * own order. A null prints as null, amounts use BigDecimal.toString, and createTime uses
	 * Date.toString rather than the JSON date pattern.
	 */
	@Override
	public String toString() {
		// Built by plain concatenation of the getters; a field added to the class does not show up
		// in this text until it is appended to this expression.
		return "SalesReturnGoDownEntryVO(id=" + this.getId() + ", ocSalesReturnId=" + this.getOcSalesReturnId() + ", goDownEntryNo=" + this.getGoDownEntryNo() + ", skuId=" + this.getSkuId() + ", goodsType=" + this.getGoodsType() + ", qty=" + this.getQty() + ", price=" + this.getPrice() + ", money=" + this.getMoney() + ", ocSalesReturnLogisticsId=" + this.getOcSalesReturnLogisticsId() + ", skuName=" + this.getSkuName() + ", skuCode=" + this.getSkuCode() + ", spuName=" + this.getSpuName() + ", spuCode=" + this.getSpuCode() + ", unit=" + this.getUnit() + ", createTime=" + this.getCreateTime() + ", sgSkuCode=" + this.getSgSkuCode() + ", sgSkuName=" + this.getSgSkuName() + ", returnMoney=" + this.getReturnMoney() + ", psWmsSkuThirdCode=" + this.getPsWmsSkuThirdCode() + ", psSpuInvoiceName=" + this.getPsSpuInvoiceName() + ", psTaxCode=" + this.getPsTaxCode() + ", psSpuType=" + this.getPsSpuType() + ", psSpuClassify=" + this.getPsSpuClassify() + ", psSpuName=" + this.getPsSpuName() + ", psSkuName=" + this.getPsSkuName() + ", psSkuSpecValue=" + this.getPsSkuSpecValue() + ", psBrandId=" + this.getPsBrandId() + ", psBrandCode=" + this.getPsBrandCode() + ", psBarCode=" + this.getPsBarCode() + ", psUnit=" + this.getPsUnit() + ", psCounterPrice=" + this.getPsCounterPrice() + ", psMainImgUrl=" + this.getPsMainImgUrl() + ", psCostPrice=" + this.getPsCostPrice() + ", psSupplyPrice=" + this.getPsSupplyPrice() + ", psBrandName=" + this.getPsBrandName() + ", sgBillNo=" + this.getSgBillNo() + ", sgBillId=" + this.getSgBillId() + ", psCategoryName=" + this.getPsCategoryName() + ")";
	}
}
