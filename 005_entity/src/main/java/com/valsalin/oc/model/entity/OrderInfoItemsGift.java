/*
 * Order gift line entity mapped by MyBatis-Plus to table oc_order_info_items_gift, with Lombok
 * @Data generating accessors, equals, hashCode and toString. Fields marked @TableField(exist =
 * false) are not read from or written to the table; they only carry working values in memory. The
 * changed* fields hold a pending sales channel or supplier. The two predicates compare each
 * pending id with the current one, and setNewCompany copies a pending pair over the current pair,
 * so callers fill in the changed* values first and call setNewCompany before persisting.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单-赠品
 */
@Data
@TableName("oc_order_info_items_gift")
public class OrderInfoItemsGift implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay readable as long as this value is
     * kept.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * 主表Id
     */
    private Long ocOrderInfoId;

    /**
     * 商品ID
     */
    private Long psSpuId;

    /**
     * 商品code
     */
    private String psSpuCode;

    /**
     * skuId
     */
    private Long psSkuId;

    /**
     * skuCode
     */
    private String psSkuCode;

    /**
     * 货品第三方编码
     */
    private String psSkuThirdCode;

    /**
     * WMS仓库SKU第三方编码
     */
    private String psWmsSkuThirdCode;

    /**
     * 商品成本
     */
    private BigDecimal psCostPrice;

    /**
     * 商品类型  实物1  虚拟2
     */
    private Integer psSpuType;

    /**
     * 商品类型  赠品0   普通商品  1
     */
    private Integer psSpuClassify;

    /**
     * 商品名称
     */
    private String psSpuName;

    /**
     * SKU名称
     */
    private String psSkuName;

    /**
     * SKU规格
     */
    private String psSkuSpecValue;

    /**
     * 品牌ID
     */
    private Long psBrandId;

    /**
     * 品牌code
     */
    private String psBrandCode;

    /**
     * 商品主码
     */
    private String psBarCode;

    /**
     * 单位
     */
    private String psUnit;

    /**
     * SKU数量
     */
    private Integer skuQty;

    /**
     * SKU箱规
     */
    private Integer skuPackageUnitQty;

    /**
     * 结算价
     */
    private BigDecimal settlePrice;

    /**
     * 单价
     */
    private BigDecimal unitPrice;

    /**
     * 可退数量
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
     * 供货价
     */
    private BigDecimal psSupplyPrice;

    /**
     * 总金额(合计金额)
     */
    private BigDecimal totalMoney;

    /**
     * 备注
     */
    private String remark;

    /**
     * 商品主图URL
     */
    private String psMainImgUrl;

    /**
     * 品类
     */
    private String psCategoryName;

    /**
     * 是否退货状态  0:无退货   1:有退货
     */
    private Integer returnStatus;

    /**
     * 如果是赠品,属于哪个SKU赠送下来的
     */
    private String belongSkuCode;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 品牌图片
     */
    private String psBrandLogo;

    /**
     * 销售价
     */
    private BigDecimal psSellingPrice;

    /**
     * 是否是自动赠品0:不是 1:是
     */
    private Integer isAutoGift;

    /**
     * 组织ID
     */
    private Long sysCompanyId;

    /**
     * 经销/代销类型
     */
    private Integer mcType;

    /**
     * 通知发货数量
     */
    private Integer shipSkuQty;

    /**
     * 开票名称
     */
    private String psSpuInvoiceName;

    /**
     * 税收编码
     */
    private String psTaxCode;

    /**
     * 单品折扣率
     */
    private BigDecimal discount;

    /**
     * 单品折扣金额
     */
    private BigDecimal discountMoney;

    /**
     * 差异数量 现货调拔特有
     */
    private Integer differenceQty;

    /**
     * 活动id
     */
    private Long actId;

    /**
     * 退货数量
     */
    private Integer returnQty;

    /**
     * 活动的数量
     */
    private Integer actQty;

    /**
     * 是否是活动的主要商品(0:普通商品 1:主商品)
     */
    private String isActMainGift;

    /**
     * 是否是随机组赠的赠品
     */
    private String isRandomAct;

    /**
     * 拆单用的 0：商品，1：赠品
     */
    private String randomTag;

    /**
     * 品牌毛重
     */
    private BigDecimal psBrandGross;

    /**
     * 商品成本价 赠品单成本价
     */
    private BigDecimal sgCostPrice;

    /**
     * 外部订单号
     */
    private String externalOrderNum;

    /**
     * 特殊赠品类型
     */
    private String specialGiftType;

    /**
     * 是否运费成本 0否 1是
     */
    private String isFreightCost;

    /**
     * 运费成本
     */
    private BigDecimal freightCost;

    /**
     * 毛重(KG)
     */
    @TableField(exist = false)
    private BigDecimal grossWeight;

    /**
     * 体积(m³)
     */
    @TableField(exist = false)
    private BigDecimal volume;

    /**
     * 运输方式id
     */
    @TableField(exist = false)
    private Long transportId;

    /**
     * 销售渠道ID
     */
    private Long saleCompanyId;

    /**
     * 销售渠道名称
     */
    private String saleCompanyName;

    /**
     * 供应商ID
     */
    private Long supplyCompanyId;

    /**
     * 供应商名称
     */
    private String supplyCompanyName;

    /**
     * 修改后的销售渠道ID
     */
    @TableField(exist = false)
    private Long changedSaleCompanyId;

    /**
     * 修改后的销售渠道
     */
    @TableField(exist = false)
    private String changedSaleCompanyName;

    /**
     * 修改后供应商ID
     */
    @TableField(exist = false)
    private Long changedSupplyCompanyId;

    /**
     * 修改后的供应商名称
     */
    @TableField(exist = false)
    private String changedSupplyCompanyName;

    /**
     * 是否有组合明细
     */
    @TableField(exist = false)
    private String isCompositionDetails;

    /**
     * 签收之后单据的入库单相关信息
     * 入库单号|供应商名称|单据状态|状态描述
     */
    @TableField(exist = false)
    private String sourceBillNo;

    /**
     * 拆单用的随机数 (同一批的子单)
     */
    @TableField(exist = false)
    private String randomUnionKey;

    /**
     * Supplier-side error text held only in memory; it is never saved with the row.
     */
    @TableField(exist = false)
    private String supplyErrorMsg;

    /**
     * Sales-channel error text, likewise transient and not stored in the table.
     */
    @TableField(exist = false)
    private String saleErrorMsg;

    /**
     * A Boolean wrapper, so it can be null when never set, and Lombok names its getter getIsAllot.
     */
    @TableField(exist = false)
    private Boolean isAllot;

    /**
     * Unlike the fields above, this one has no exist = false, so it is treated as a table column.
     */
    private String spuAlias;

    /**
     * 是否更换渠道了
     */
    public boolean saleCompanyIsChanged(){
      // A null pending id means no change was requested. Long.equals compares values, not
      // references: pending 5 against current 5 gives false, while pending 5 against current null
      // or 7 gives true.
      return changedSaleCompanyId != null && !changedSaleCompanyId.equals(saleCompanyId);
    }

    /**
     * 是否更换供应商了
     */
    public boolean supplyCompanyIsChanged(){
        // Same rule as the channel check, applied to the supplier pair.
        return changedSupplyCompanyId != null && !changedSupplyCompanyId.equals(supplyCompanyId);
    }

    /**
     * 将新的更换设置到 旧的
     */
    public void setNewCompany(){
        // Each pair is applied on its own, so a change to the channel alone leaves the supplier
        // untouched. Once applied, the pending and current ids are equal, so both predicates
        // return false and a second call changes nothing.
        if(saleCompanyIsChanged()){
            saleCompanyId = changedSaleCompanyId;
            // The name is copied together with the id even if it is null, so a pending id without
            // a pending name clears the stored name.
            saleCompanyName = changedSaleCompanyName;
        }

        if(supplyCompanyIsChanged()){
            supplyCompanyId = changedSupplyCompanyId;
            // The changed* fields keep their values after the copy; only the persisted id and name
            // fields are updated.
            supplyCompanyName = changedSupplyCompanyName;
        }
    }
}
