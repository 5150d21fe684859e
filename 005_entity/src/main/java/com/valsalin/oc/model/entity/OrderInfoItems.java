/*
 * Maps one order line item to the oc_order_info_items table through MyBatis-Plus, linked to its
 * parent order by ocOrderInfoId, with Lombok @Data generating the accessors that toString and the
 * company methods read. Fields marked @TableField(exist = false) are not table columns: they carry
 * per-request data such as weight, display prices, rule error messages and pending company
 * changes. Company reassignment is a two-step flow: a caller fills the changed* fields, then calls
 * setNewCompany, which copies each pending id and name pair into the persisted sale or supply
 * fields only when the id really differs.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 订单子表内容
 * </p>
 */
@TableName("oc_order_info_items")
@Data
public class OrderInfoItems implements Serializable {

	/**
	 * Kept at 1L; changing it makes instances serialized under the old value fail to deserialize
	 * through Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * 主订单ID
	 */
	private Long ocOrderInfoId;
	/**
	 * 原平台单号
	 */
	private String platSubOrderNo;
	/**
	 * spu id
	 */
	private Long psSpuId;
	/**
	 * spu编码
	 */
	private String psSpuCode;
	/**
	 * sku id
	 */
	private Long psSkuId;
	/**
	 * sku编码
	 */
	private String psSkuCode;
	/**
	 * 原平台SKUid(渠道商品SKU编码)
	 */
	private String psSkuThirdCode;
	/**
	 * WMS商品SKU三方编码
	 */
	private String psWmsSkuThirdCode;
	/**
	 * 商品成本价
	 */
	private BigDecimal psCostPrice;
	/**
	 * spu类型（普通商品、组合装、捆绑装、赠品）
	 */
	private Integer psSpuType;
	/**
	 * spu分类
	 */
	private Integer psSpuClassify;
	/**
	 * spu名称
	 */
	private String psSpuName;
	/**
	 * sku名称
	 */
	private String psSkuName;
	/**
	 * sku规格属性值
	 */
	private String psSkuSpecValue;
	/**
	 * 品牌id
	 */
	private Long psBrandId;
	/**
	 * 品牌编码
	 */
	private String psBrandCode;
	/**
	 * 条形码
	 */
	private String psBarCode;
	/**
	 * 最小起订量
	 */
	private Integer psMoq;
	/**
	 * 最大起订量
	 */
	private Integer psMaxOrderQty;
	/**
	 * 单位
	 */
	private String psUnit;
	/**
	 * 商品数量
	 */
	private Integer skuQty;
	/**
	 * sku可入库数量/sku转换率
	 */
	private Integer skuPackageUnitQty;
	/**
	 * 结算价格
	 */
	private BigDecimal settlePrice;
	/**
	 * 正常流程下的可申请售后数
	 */
	private Integer availableReturnQty;
	/**
	 * 专柜价
	 */
	private BigDecimal psCounterPrice;
	/**
	 * 渠道价
	 */
	private BigDecimal psChannelPrice;
	/**
	 * 活动优惠
	 */
	private BigDecimal discountMoney;
	/**
	 * 商品成交价
	 */
	private BigDecimal unitPrice;
	/**
	 * 平台供货价
	 */
	private BigDecimal psSupplyPrice;
	/**
	 * 统一供货价/客供
	 */
	private BigDecimal psUnifySupplyPrice;
	/**
	 * 商品总价格
	 */
	private BigDecimal totalMoney;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 商品图片
	 */
	private String psMainImgUrl;
	/**
	 * 商品分类
	 */
	private String psCategoryName;
	/**
	 * 退货状态
	 */
	private Integer returnStatus;
	/**
	 * 品牌名称
	 */
	private String psBrandName;
	/**
	 * 品牌logo
	 */
	private String psBrandLogo;
	/**
	 * 平台零售价(平台销售价)
	 */
	private BigDecimal sellingPrice;
	/**
	 * 关联导购员id
	 */
	private Long orgSalesmanId;
	/**
	 * 关联导购员三方编码
	 */
	private String orgSalesmanThirdCode;
	/**
	 * 导购员所属部门三方编码
	 */
	private String orgSalesmanDeptThirdCode;
	/**
	 * 关联导购员姓名
	 */
	private String orgSalesmanName;
	/**
	 * 派单公司id
	 */
	private Long sysCompanyId;
	/**
	 * 明细行类型（0正常，1货品折扣）
	 */
	private Integer type;
	/**
	 * 本单发货数量
	 */
	private Integer shipSkuQty;
	/**
	 * 发票开票名
	 */
	private String psSpuInvoiceName;
	/**
	 * 发票税号
	 */
	private String psTaxCode;
	/**
	 * 是否赠品(是/否)
	 */
	private String isGift;
	/**
	 * 商品级折扣率
	 */
	private BigDecimal discount;

	/**
	 * 商品售后数量
	 */
	private Integer returnQty;
	/**
	 * 外部订单号
	 */
	private String externalOrderNum;
	/*处理毛利率所需字段*/
	/**
	 * 品牌毛利率
	 */
	private BigDecimal psBrandGross;
	/**
	 * 配送运费类目毛利率
	 */
	private BigDecimal sgCostPrice;
	/**
	 * 启用运费毛利率(是/否)
	 */
	private String isFreightCost;
	/**
	 * 官网运费类目毛利率
	 */
	private BigDecimal freightCost;

	/**
	 * 商品毛重
	 */
	@TableField(exist = false)
    private BigDecimal grossWeight;
	/**
	 * 商品体积
	 */
	@TableField(exist = false)
    private BigDecimal volume;
	/**
	 * 物流公司id
	 */
	@TableField(exist = false)
    private Long transportId;
	/**
	 * 前台显示商品单价
	 */
    @TableField(exist = false)
	@JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowUnitPrice;
	/**
	 * 前台显示商品总价
	 */
    @TableField(exist = false)
	@JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowTotalMoney;
	/**
	 * 销售公司id
	 */
	private Long saleCompanyId;
	/**
	 * 销售公司名称
	 */
	private String saleCompanyName;
	/**
	 * 供货公司id
	 */
	private Long supplyCompanyId;
	/**
	 * 供货公司名称
	 */
	private String supplyCompanyName;
	/**
	 * 修改后的销售公司id
	 */
	@TableField(exist = false)
	private Long changedSaleCompanyId;
	/**
	 * 修改后的销售公司名称
	 */
	@TableField(exist = false)
	private String changedSaleCompanyName;
	/**
	 * 修改后的供货公司id
	 */
	@TableField(exist = false)
	private Long changedSupplyCompanyId;
	/**
	 * 修改后的供货公司名称
	 */
	@TableField(exist = false)
	private String changedSupplyCompanyName;

	/**
	 * 是否组合装明细
	 */
	@TableField(exist = false)
	private String isCompositionDetails;
	/**
	 * 源头第三方订单号（发货单原平台单号类型时）
	 */
	@TableField(exist = false)
	private String sourceBillNo;

	/**
	 * 供货规则执行错误信息
	 */
	@TableField(exist = false)
	private String supplyErrorMsg;

	/**
	 * 销售规则执行错误信息
	 */
	@TableField(exist = false)
	private String saleErrorMsg;
	/**
	 * sku类型
	 */
	@TableField(exist = false)
	private Integer psSkuType;

	/**
	 * 后台建单标识，是否需要校验名单限购数量 0表示不需要， 1表示需要
	 */
	@TableField(exist = false)
	private Integer allowBackgroundOrder;

	/**
	 * 名单最大限购数量
	 */
	@TableField(exist = false)
	private Integer pointMaxSkuQty;

	/**
	 * 商品简称
	 */
	private String spuAlias;
	@Override
	public String toString() {
		// Reads every value through its getter in declaration order, including the non-column
		// fields; null values are printed as the text null by string concatenation, so the method
		// does not throw on a partly filled item.
		return "OrderInfoItems(id=" + this.getId() + ", ocOrderInfoId=" + this.getOcOrderInfoId() + ", platSubOrderNo=" + this.getPlatSubOrderNo() + ", psSpuId=" + this.getPsSpuId() + ", psSpuCode=" + this.getPsSpuCode() + ", psSkuId=" + this.getPsSkuId() + ", psSkuCode=" + this.getPsSkuCode() + ", psSkuThirdCode=" + this.getPsSkuThirdCode() + ", psWmsSkuThirdCode=" + this.getPsWmsSkuThirdCode() + ", psCostPrice=" + this.getPsCostPrice() + ", psSpuType=" + this.getPsSpuType() + ", psSpuClassify=" + this.getPsSpuClassify() + ", psSpuName=" + this.getPsSpuName() + ", psSkuName=" + this.getPsSkuName() + ", psSkuSpecValue=" + this.getPsSkuSpecValue() + ", psBrandId=" + this.getPsBrandId() + ", psBrandCode=" + this.getPsBrandCode() + ", psBarCode=" + this.getPsBarCode() + ", psMoq=" + this.getPsMoq() + ", psMaxOrderQty=" + this.getPsMaxOrderQty() + ", psUnit=" + this.getPsUnit() + ", skuQty=" + this.getSkuQty() + ", skuPackageUnitQty=" + this.getSkuPackageUnitQty() + ", settlePrice=" + this.getSettlePrice() + ", availableReturnQty=" + this.getAvailableReturnQty() + ", psCounterPrice=" + this.getPsCounterPrice() + ", psChannelPrice=" + this.getPsChannelPrice() + ", discountMoney=" + this.getDiscountMoney() + ", unitPrice=" + this.getUnitPrice() + ", psSupplyPrice=" + this.getPsSupplyPrice() + ", psUnifySupplyPrice=" + this.getPsUnifySupplyPrice() + ", totalMoney=" + this.getTotalMoney() + ", remark=" + this.getRemark() + ", psMainImgUrl=" + this.getPsMainImgUrl() + ", psCategoryName=" + this.getPsCategoryName() + ", returnStatus=" + this.getReturnStatus() + ", psBrandName=" + this.getPsBrandName() + ", psBrandLogo=" + this.getPsBrandLogo() + ", sellingPrice=" + this.getSellingPrice() + ", orgSalesmanId=" + this.getOrgSalesmanId() + ", orgSalesmanThirdCode=" + this.getOrgSalesmanThirdCode() + ", orgSalesmanDeptThirdCode=" + this.getOrgSalesmanDeptThirdCode() + ", orgSalesmanName=" + this.getOrgSalesmanName() + ", sysCompanyId=" + this.getSysCompanyId() + ", type=" + this.getType() + ", shipSkuQty=" + this.getShipSkuQty() + ", psSpuInvoiceName=" + this.getPsSpuInvoiceName() + ", psTaxCode=" + this.getPsTaxCode() + ", isGift=" + this.getIsGift() + ", discount=" + this.getDiscount() + ", returnQty=" + this.getReturnQty() + ", externalOrderNum=" + this.getExternalOrderNum() + ", psBrandGross=" + this.getPsBrandGross() + ", sgCostPrice=" + this.getSgCostPrice() + ", isFreightCost=" + this.getIsFreightCost() + ", freightCost=" + this.getFreightCost() + ", grossWeight=" + this.getGrossWeight() + ", volume=" + this.getVolume() + ", transportId=" + this.getTransportId() + ", pcShowUnitPrice=" + this.getPcShowUnitPrice() + ", pcShowTotalMoney=" + this.getPcShowTotalMoney() + ", saleCompanyId=" + this.getSaleCompanyId() + ", saleCompanyName=" + this.getSaleCompanyName() + ", supplyCompanyId=" + this.getSupplyCompanyId() + ", supplyCompanyName=" + this.getSupplyCompanyName() + ", changedSaleCompanyId=" + this.getChangedSaleCompanyId() + ", changedSaleCompanyName=" + this.getChangedSaleCompanyName() + ", changedSupplyCompanyId=" + this.getChangedSupplyCompanyId() + ", changedSupplyCompanyName=" + this.getChangedSupplyCompanyName() + ", isCompositionDetails=" + this.getIsCompositionDetails() + ", sourceBillNo=" + this.getSourceBillNo() + ", supplyErrorMsg=" + this.getSupplyErrorMsg() + ", saleErrorMsg=" + this.getSaleErrorMsg() + ", psSkuType=" + this.getPsSkuType() + ", allowBackgroundOrder=" + this.getAllowBackgroundOrder() + ", pointMaxSkuQty=" + this.getPointMaxSkuQty() + ", spuAlias=" + this.getSpuAlias() + ")";
	}

	/**
	 * True only when a pending sale company id is present and differs from the current one, e.g.
	 * saleCompanyId 5 with changedSaleCompanyId 7 gives true, 5 and 5 gives false, and a null
	 * pending id gives false whatever the current id is.
	 */
	public boolean saleCompanyIsChanged () {
		// The null check runs first so equals is never called on a null pending id; Long.equals
		// compares values, so a current null id with a pending 7 counts as changed.
		return (changedSaleCompanyId != null) && (!changedSaleCompanyId.equals(saleCompanyId));
	}
	/**
	 * Same rule as the sale check, applied to the supply company pair: a null pending supply id
	 * means no change.
	 */
	public boolean supplyCompanyIsChanged() {
		// Comparison is by id only; a pending name that differs while the ids match is not treated
		// as a change.
		return (changedSupplyCompanyId != null) && (!changedSupplyCompanyId.equals(supplyCompanyId));
	}
	
	/**
	 * Applies pending company changes in place and does not clear the changed* fields; after one
	 * call the ids match, so a second call changes nothing.
	 */
	public void setNewCompany() {
		// Each company is decided separately, so a sale change can be applied while the supply
		// company stays as it was, and the reverse.
		if (saleCompanyIsChanged()) {
			// Copies the id first; because the check compares ids, the name written on the next
			// line is taken as given and may be null if only a pending id was set.
			saleCompanyId = changedSaleCompanyId;
			// Name moves together with the id so the persisted id and name pair stays in step
			// after the change.
			saleCompanyName = changedSaleCompanyName;
		}
		// Evaluated after the sale fields are updated, but it reads only supply fields, so the
		// order of the two blocks does not affect the result.
		if (supplyCompanyIsChanged()) {
			// Overwrites the persisted supply company id with the pending one, e.g.
			// supplyCompanyId 3 becomes 9 when changedSupplyCompanyId is 9.
			supplyCompanyId = changedSupplyCompanyId;
			// Copied alongside the id for the same reason as the sale name; a null pending name
			// replaces the stored supply company name with null.
			supplyCompanyName = changedSupplyCompanyName;
		}
	}
}
