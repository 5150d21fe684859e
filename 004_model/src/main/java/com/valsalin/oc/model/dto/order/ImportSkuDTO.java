/*
 * A mutable data holder for one SKU row: the SKU and its parent SPU identifiers and names, prices,
 * dimensions, order-quantity limits, stock and sales figures, and per-channel supply settings. It
 * has no logic of its own. Lombok supplies the accessors, equals, hashCode and toString, and
 * fastjson annotations control how a few fields are written to JSON. Every field is a wrapper or
 * reference type, so an unset value is null rather than zero.
 */
package com.valsalin.oc.model.dto.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Because of Lombok, equals and hashCode compare every field, so two rows differing only in a
 * stock or sales figure are not equal.
 */
@Data
public class ImportSkuDTO {

	private Long skuId;
	private Long spuId;
	private String skuName;
	private String skuCode;
	private String oaId;
	/**
	 * Lombok names the accessors getPCode and setPCode from this field name; the same applies to
	 * pWmsThirdPlatformCode.
	 */
	private String pCode;
	private String spuName;
	private String spuCode;
	private String skuPictureUrl;
	private String spuPictureUrl;
	private String specValue;
	/**
	 * fastjson writes this price, and the other fields carrying the same annotation, as a JSON
	 * string, so 12.50 becomes "12.50" with its scale kept. Unannotated BigDecimals such as
	 * unifySupplyPrice are written as JSON numbers.
	 */
	@JSONField(serializeUsing= ToStringSerializer.class)
	private BigDecimal counterPrice;
	@JSONField(serializeUsing= ToStringSerializer.class)
	private BigDecimal costPrice;
	@JSONField(serializeUsing= ToStringSerializer.class)
	private BigDecimal customerPrice;
	@JSONField(serializeUsing= ToStringSerializer.class)
	private BigDecimal retailPrice;
	private BigDecimal netWeight;
	private BigDecimal grossWeight;
	private BigDecimal length;
	private BigDecimal wide;
	private BigDecimal high;
	private BigDecimal volume;
	private Long psUnitId;
	private String psUnitName;
	private Integer packingQty;
	private String barCode;
	private String kyThirdPlatformCode;
	private String wmsThirdPlatformCode;
	private Integer type;
	private Integer status;
	private Integer shelfStatus;
	private String spuShelfStatus;
	private Long psCategoryId;
	private Long psBrandId;
	private String brandCode;
	private String brandLogoUrl;
	private String psCategoryName;
	private String psBrandName;
	private String psBrandCountryName;
	private Integer classify;
	private String productionPlace;
	private String spuUnitName;
	@JSONField(serializeUsing= ToStringSerializer.class)
	private BigDecimal supplyPrice;
	private BigDecimal unifySupplyPrice;
	private BigDecimal customerSupplyPrice;
	private Integer shelfLife;
	private Integer shelfLifeUnit;
	private String shelfLifeName;
	private Integer maxOrderQty;
	private Integer minOrderQty;
	private Integer maxPcOrderQty;
	private Integer maxDfOrderQty;
	private Integer minPcOrderQty;
	private Integer minDfOrderQty;
	private Integer checkStatus;
	private Integer moneyType;
	private Integer isAviationBan;
	/**
	 * Only createTime has an explicit pattern; checkTime and invalidTime fall back to fastjson's
	 * default Date output.
	 */
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	private Date createTime;
	private BigDecimal threeMonthsBeforeAvgOutQty;
	private BigDecimal lastMonthOutQty;
	private BigDecimal lastYearOutQty;
	private String invoiceItemName;
	private String taxCode;
	private BigDecimal purchasePrice;
	private String psStoreName;
	private Long psStoreId;
	private BigDecimal sgCostPrice;
	private BigDecimal grossProfitRate;
	private BigDecimal grossProfit;
	private BigDecimal brandGrossProfitRate;
	private Integer isVirtual;
	private Integer qty;
	private BigDecimal unitPrice;
	/**
	 * Being a Boolean wrapper, this can be null as a third state besides true and false, and
	 * Lombok names its getter getIsFailWmsSku.
	 */
	private Boolean isFailWmsSku;
	private String wmsStatus;

	private String createUserName;
	private Long orgSalesmanId;
	private String orgSalesmanName;
	private String orgSalesmanCode;

	private String wmsFailMsg;
	private Integer wholesale;
	private String allocationRule;
	private String pWmsThirdPlatformCode;
	private String checkUserName;
	private Date checkTime;

	/**
	 * ownerCodeList and ownerCode are independent fields, and nothing here keeps them consistent.
	 */
	private List<String> ownerCodeList;

	private String ownerCode;

	/**运费成本*/
	private BigDecimal freightCost;

	/**是否运费成本校验*/
	private String isFreightCost;

	/**商品供货限制*/
	private String skuSupplyPriceType;

	/**商品总库存*/
	private BigDecimal qtyStorage;

	/**
	 * pc and df fields come in parallel pairs for supply price, flag, availability, storage and
	 * transport; nothing ties them to the unprefixed fields such as supplyPrice or transportId.
	 */
	private BigDecimal pcSupplyPrice;
	private BigDecimal dfSupplyPrice;
	private String isPcSupplyPrice;
	private String isDfSupplyPrice;
	/**商品供货限制*/
	private String isSupplyPrice;

	/**供货渠道*/
	private Long shelfId;

	/**供货渠道失效时间*/
	private Date invalidTime;

	/**商品总库存*/
	private BigDecimal totalQtyStorage;

	/**商品近三月销量*/
	private BigDecimal lastThreeMonthAve;

	/**商品总可用*/
	private BigDecimal qtyAvailable;

	/**总成本价*/
	private BigDecimal sumSgCostPrice;

	/**
	 * The sum fields hold totals that callers fill in; this class computes none of them.
	 */
	private BigDecimal sumSgTotalCostPrice;

	private BigDecimal sumLastThreeMonthAve;

	/**Σ(totalQtyStorage)*/
	private BigDecimal sumTotalQtyStorage;

	/**Σ(lastMonthOutQty)上月销量*/
	private BigDecimal sumLastMonthOutQty;

	/**Σ(lastYearOutQty)去年销量*/
	private BigDecimal sumLastYearOutQty;

	/**可用库存pc*/
	private BigDecimal pcQtyAvailable;

	/**可用库存df*/
	private BigDecimal dfQtyAvailable;

	/**供货渠道 -零售门店可用库存*/
	private BigDecimal storePcQtyAvailable;

	/**供货渠道 -经销商可用库存*/
	private BigDecimal storeDfQtyAvailable;

	/**pc总库存*/
	private BigDecimal pcQtyStorage;

	/**df总库存*/
	private BigDecimal dfQtyStorage;

	private Long pcTransportId;
	private String pcTransportName;
	private Long dfTransportId;
	private String dfTransportName;
	/**物流渠道*/
	private Long transportId;

	/**允许后台开单*/
	private Integer allowBackgroundOrder;
}
