/*
 * MyBatis-Plus entity for one row of the oc_order_info_items_details table, holding product,
 * price, quantity and company data for an order line. Fields marked exist = false are not mapped
 * to table columns; they carry staged company changes and error messages. A caller fills the
 * changed company fields, and setNewCompany copies any real change into the persisted sale and
 * supply company fields.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, including the
 * non-persisted ones.
 */
@Data
@TableName("oc_order_info_items_details")
public class OrderInfoItemsDetails implements Serializable {

    /**
     * Keep this fixed so that instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No key annotation is present, so MyBatis-Plus falls back to its default of treating a field
     * named id as the primary key.
     */
    private Long id;

    /** 平台订单ID */
    private Long ocOrderInfoId;

    /** 平台订单行ID */
    private Long ocOrderInfoItemsId;

    /** 商品ID */
    private Long psSpuId;

    /** 商品编码 */
    private String psSpuCode;

    /** 商品规格ID */
    private Long psSkuId;

    /** 商品规格编码 */
    private String psSkuCode;

    /** 商品规格系统编码 */
    private String psSkuThirdCode;

    /** 商品类型 */
    private Integer psSpuType;

    /** 商品分类 */
    private Integer psSpuClassify;

    /** 商品名称 */
    private String psSpuName;

    /** 商品规格名称 */
    private String psSkuName;

    /** 规格值 */
    private String psSkuSpecValue;

    /** 品牌ID */
    private Long psBrandId;

    /** 品牌编码 */
    private String psBrandCode;

    /** 商品条码 */
    private String psBarCode;

    /** 商品单位 */
    private String psUnit;

    /** 起订量 */
    private Integer psMoq;

    /** 商品规格数量 */
    private Integer psSkuQty;

    /** 零售价 */
    private BigDecimal psCounterPrice;

    /** 供货价 */
    private BigDecimal psSupplyPrice;

    /** 商品总金额 */
    private BigDecimal totalMoney;

    /** 备注信息 */
    private String remark;

    /** 商品主图 */
    private String psMainImgUrl;

    /** 商品分类*/
    private String psCategoryName;

    /** 退货状态 */
    private Integer returnStatus;

    /** 品牌名称 */
    private String psBrandName;

    /** 商品品牌Logo */
    private String psBrandLogo;

    /** 售价 */
    private BigDecimal sellingPrice;

    /** 公司id */
    private Long sysCompanyId;

    /** 是否赠品 */
    private String isGift;

    /** 仓储系统商品规格编码 */
    private String psWmsSkuThirdCode;

    /** 开票名称 */
    private String psSpuInvoiceName;

    /** 结算价 */
    private BigDecimal settlePrice;

    /** 可退数量 */
    private Integer availableReturnQty;

    /**已发货数量*/
    private Integer shipSkuQty;

    /** 成本价 */
    private BigDecimal psCostPrice;

    /** 税目税率 */
    private String psTaxCode;

    /** 退货数量 */
    private Integer returnQty;

    /** 剩余数量 */
    private Integer skuQty;

    /** 前台项目展示价格 */
    private BigDecimal unitPrice;

    /** 活动类型 */
    private String mcType;

    /** 是否使用赠品规则中的商品 */
    private String isAutoGift;

    /** 折扣 */
    private BigDecimal discount;

    /** 优惠金额 */
    private BigDecimal discountMoney;

    /** 全单分摊金额 */
    private BigDecimal allocationRatio;

    /** 占比折扣 */
    private BigDecimal ratio;

    /** 适用单据行 */
    private String allocationRule;

    /** 是否分摊运费 */
    private String isFreightCost;

    /** 分摊运费金额*/
    private BigDecimal freightCost;

    /** 分销公司 */
    private Long saleCompanyId;

    /** 分销公司名称 */
    private String saleCompanyName;

    /** 供货公司 */
    private Long supplyCompanyId;

    /** 供货公司名称 */
    private String supplyCompanyName;

    /** 修改后分销公司 */
    @TableField(exist = false)
    private Long changedSaleCompanyId;

    /** 修改后分销公司名称 */
    @TableField(exist = false)
    private String changedSaleCompanyName;

    /** 修改后供货公司 */
    @TableField(exist = false)
    private Long changedSupplyCompanyId;

    /** 修改后供货公司名称 */
    @TableField(exist = false)
    private String changedSupplyCompanyName;

    /** 套包明细 */
    @TableField(exist = false)
    private String isCompositionDetails;

    /** 来源单据编号 */
    @TableField(exist = false)
    private String sourceBillNo;

    /** 无货源提示信息 */
    @TableField(exist = false)
    private String supplyErrorMsg;

    /** 分销失败提示信息 */
    @TableField(exist = false)
    private String saleErrorMsg;

    /** 商品简称*/
    private String spuAlias;

    /**
     * True only when a new sale company id is staged and differs from the current one. Example:
     * saleCompanyId 5 with changed 5 gives false, and changed 7 gives true. A null staged id means
     * no change, and a null current id with staged 7 also gives true.
     */
    public boolean saleCompanyIsChanged() {
        return changedSaleCompanyId != null && !changedSaleCompanyId.equals(saleCompanyId);
    }

    /**
     * Same rule as the sale check, applied to the supply company ids.
     */
    public boolean supplyCompanyIsChanged() {
        return changedSupplyCompanyId != null && !changedSupplyCompanyId.equals(supplyCompanyId);
    }

    /**
     * Applies the sale side and the supply side independently, so one can change without the
     * other.
     */
    public void setNewCompany() {
        if (saleCompanyIsChanged()) {
            // The id and the name are copied together, so a staged id with a null staged name
            // clears the stored name.
            this.saleCompanyId = changedSaleCompanyId;
            this.saleCompanyName = changedSaleCompanyName;
        }

        // After a copy, the ids are equal, so both checks return false and a second call changes
        // nothing.
        if (supplyCompanyIsChanged()) {
            this.supplyCompanyId = changedSupplyCompanyId;
            this.supplyCompanyName = changedSupplyCompanyName;
        }
    }
}
