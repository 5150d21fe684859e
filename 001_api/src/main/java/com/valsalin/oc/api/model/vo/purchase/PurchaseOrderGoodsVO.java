/*
 * Holds one goods line of a purchase order: ids and codes for the goods and item, descriptive
 * names, quantity, prices and totals, remark, and display data such as image, category and brand.
 * Lombok's @Data generates the accessors, equals, hashCode and toString, so the class has no
 * hand-written logic.
 */
package com.valsalin.oc.api.model.vo.purchase;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class PurchaseOrderGoodsVO {

	/**
	 * The Long ids carry no ToStringSerializer, so Jackson writes them as JSON numbers.
	 */
	private Long id;
	/**
	 * 采购单id
	 */
	private Long ocPurchaseOrderId;
	/**
	 * 货品id
	 */
	private Long psSpuId;
	/**
	 * 货品编号
	 */
	private String psSpuCode;
	/**
	 * 商品ID
	 */
	private Long psSkuId;
	/**
	 * 商品编号
	 */
	private String psSkuCode;
	/**
	 * 商品条形码
	 */
	private String psSkuThirdCode;

	/**
	 * 通知仓商品SKU编码
	 */
	private String psWmsSkuThirdCode;
	/**
	 * 货品类型 ：普通货品，加工货品
	 */
	private String psSpuType;
	/**
	 * 货品分类：n正品=代销，m美妆=购销，l礼物=货品
	 */
	private String psSpuClassify;
	/**
	 * 货品名称
	 */
	private String psSpuName;
	/**
	 * 商品名称
	 */
	private String psSkuName;
	/**
	 * 商品规格
	 */
	private String psSkuSpecValue;
	/**
	 * 品牌ID
	 */
	private Long psBrandId;
	/**
	 * 品牌编码
	 */
	private String psBrandCode;
	/**
	 * 商品条形码
	 */
	private String psBarCode;
	/**
	 * 商品单位
	 */
	private String psUnit;
	/**
	 * 订货数量
	 */
	private Integer purchaseQty;
	/**
	 * 吊牌价
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private BigDecimal psCounterPrice;
	/**
	 * 折扣率
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private BigDecimal discount;
	/**
	 * 采购单价
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private String purchasePrice;
	/**
	 * 供货价
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private BigDecimal psSupplyPrice;
	/**
	 * 采购总金额
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private String totalMoney;
	/**
	 * 成本价
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private BigDecimal psCostPrice;
	/**
	 * Written through BigDecimal.toString, so the scale is kept: a value of 12.50 is sent as the
	 * string "12.50", not the number 12.5.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private BigDecimal counterTotalMoney;
	/**
	 * 备注
	 */
	private String remark;



	/**
	 * The fields from here down have no serializer. sellingPrice, unlike the other BigDecimal
	 * prices, is therefore sent as a JSON number, not a string.
	 */
	private String psMainImgUrl;


	/**
	 * 商品类型
	 */
	private String psCategoryName;

	/**
	 * 商品品牌
	 */
	private String psBrandName;

	/**
	 * 商品品牌图
	 */
	private String psBrandLogo;
	/**
	 * 单件成本
	 */
	private BigDecimal sellingPrice;
}
