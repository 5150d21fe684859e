/*
 * Maps one row of the oc_sales_return_gift table through MyBatis-Plus: a gift line on a sales
 * return, linked to the return header by id and code and to the shipped gift line by its id, with
 * quantities, prices and product, brand and company details. Fields marked exist = false have no
 * column and are not persisted. Callers fill the changed company fields and then call
 * setNewCompany, which moves each changed company onto the stored id and name.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>
 * 退货单赠品实体
 * </p>
 *
 */
@Data
@TableName("oc_sales_return_gift")
public class SalesReturnGift extends BaseDo {

	/**
	 * Serialization version; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 退货详情id，主表id
	 */
	private Long ocSalesReturnId;

	/**
	 * 主单号
	 */
	private String ocSalesReturnCode;

	/**
	 * 发货赠品明细id
	 */
	private Long ocOrderInfoGiftId;

	/**
	 * 申请退货数量
	 */
	private Integer applyReturnQty;

	/**
	 * 实际退货数量
	 */
	private Integer practicalReturnQty;

	/**
	 * 退货售价
	 */
	private BigDecimal returnPrice;

	/**
	 * 退货金额
	 */
	private BigDecimal returnMoney;

	/**
	 * 是否组合明细
	 */
	private String isCompositionDetails;

	/**
	 * 组合主品牌ID
	 */
	private Long compositionBrandId;

	/**
	 * 组合主品牌编码
	 */
	private String compositionBrandCode;

	/**
	 * 组合主品牌名称
	 */
	private String compositionBrandName;

	/**
	 * 组合主SKU编码
	 */
	private String compositionSkuCode;

	/**
	 * 组合主SKU名称
	 */
	private String compositionSkuName;

	/**
	 * 组合主SPU编码
	 */
	private String compositionSpuCode;

	/**
	 * 组合主SPU名称
	 */
	private String compositionSpuName;

	/**
	 * 线上订单编号
	 */
	private String externalOrderNum;

	/**
	 * 商品资料SKUID
	 */
	private Long psSkuId;

	/**
	 * 商品内部编码(规格码)
	 */
	private String psSkuCode;

	/**
	 * 商品名称
	 */
	private String psSkuName;

	/**
	 * 商品资料SPUID
	 */
	private Long psSpuId;

	/**
	 * 商品资料SPUCODE
	 */
	private String psSpuCode;

	/**
	 * 商品名称
	 */
	private String psSpuName;

	/**
	 * 商品条码
	 */
	private String psBarCode;

	/**
	 * 品牌ID
	 */
	private Long psBrandId;

	/**
	 * 品牌编码
	 */
	private String psBrandCode;

	/**
	 * 品牌名称
	 */
	private String psBrandName;

	/**
	 * 商品资料SPU定性
	 */
	private Integer psSpuClassify;

	/**
	 * 品类名称
	 */
	private String psCategoryName;

	/**
	 * 商品单位
	 */
	private String psUnit;

	/**
	 * 专柜价
	 */
	private BigDecimal psCounterPrice;

	/**
	 * 供货价
	 */
	private BigDecimal psSupplyPrice;

	/**
	 * 赠品原单单价
	 */
	private BigDecimal unitPrice;

	/**
	 * 是否有运费
	 */
	private String isFreightCost;

	/**
	 * 运费
	 */
	private BigDecimal freightCost;

	/**
	 * 逻辑仓库编码 外部购销中间字段
	 */
	private String psSkuThirdCode;

	/**
	 * 逻辑仓库逻辑仓编码
	 */
	private String psWmsSkuThirdCode;

	private String psMainImgUrl;

	/**
	 * 规格值
	 */
	private String psSkuSpecValue;

	/**
	 * 销售公司ID
	 */
	private Long saleCompanyId;

	/**
	 * 销售公司名称
	 */
	private String saleCompanyName;

	/**
	 * 供货公司ID
	 */
	private Long supplyCompanyId;

	/**
	 * 供货公司名称
	 */
	private String supplyCompanyName;

	/**
	 * 商品资料SPU别名
	 */
	private String psSpuAlias;

	/**
	 * 当前销售公司id
	 */
	@TableField(exist = false)
	private Long changedSaleCompanyId;

	/**
	 * 当前销售公司名称
	 */
	@TableField(exist = false)
	private String changedSaleCompanyName;

	/**
	 * 当前供货公司id
	 */
	@TableField(exist = false)
	private Long changedSupplyCompanyId;

	/**
	 * 当前供货公司名称
	 */
	@TableField(exist = false)
	private String changedSupplyCompanyName;

	/**
	 * Not a table column, so it must be set by the caller and is never loaded from the database.
	 */
	@TableField(exist = false)
	private String sourceBillNo;

	/**
	 * Not persisted; holds a supply-side error text only for the life of this object.
	 */
	@TableField(exist = false)
	private String supplyErrorMsg;

	/**
	 * 销售公司是否被改变
	 */
	public boolean saleCompanyIsChanged() {
		// False while no current sale company is set, so an unset field never counts as a change;
		// equals is used because == on boxed Long compares references. Stored 5 and changed 5
		// gives false; changed 7 gives true.
		return changedSaleCompanyId != null && !changedSaleCompanyId.equals(saleCompanyId);
	}

	/**
	 * 供货公司是否被改变
	 */
	public boolean supplyCompanyIsChanged() {
		// Same rule as the sale company check, applied to the supply company pair.
		return changedSupplyCompanyId != null && !changedSupplyCompanyId.equals(supplyCompanyId);
	}

	/**
	 * Both checks run independently, so one company can be replaced while the other stays as
	 * stored.
	 */
	public void setNewCompany() {
		if (saleCompanyIsChanged()) {
			// The id and name are copied together so they keep describing the same company, even
			// if the changed name is null.
			this.saleCompanyId = changedSaleCompanyId;
			this.saleCompanyName = changedSaleCompanyName;
		}
		if (supplyCompanyIsChanged()) {
			this.supplyCompanyId = changedSupplyCompanyId;
			this.supplyCompanyName = changedSupplyCompanyName;
		}
	}

}
