/*
 * Entity for one goods line of a purchase order, mapped by MyBatis-Plus to table
 * oc_purchase_order_goods, with Lombok generating accessors. It stores copied product, SKU and
 * brand details beside quantity and price fields; nothing here computes the totals, so callers
 * must fill them.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * By Lombok's default, the generated equals and hashCode use only the fields declared in this
 * class, not those inherited from BaseDo.
 */
@Data
@TableName("oc_purchase_order_goods")
public class PurchaseOrderGoods extends BaseDo implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long ocPurchaseOrderId;

    private Long psSpuId;

    private String psSpuCode;

    /**
     * 商品skuID
     */
    private Long psSkuId;

    /**
     * 商品skuCODE
     */
    private String psSkuCode;

    /**
     * 第三方skuCode
     */
    private String psSkuThirdCode;

    /**
     * This is a separate field from psSkuThirdCode and must be set on its own.
     */
    private String psWmsSkuThirdCode;

    /**
     * 成本价(含税)
     */
    private BigDecimal psCostPrice;

    /**
     * 款式
     */
    private String psSpuType;

    /**
     * 系列
     */
    private String psSpuClassify;

    /**
     * 商品名
     */
    private String psSpuName;

    /**
     * sku名称
     */
    private String psSkuName;

    /**
     * 规格
     */
    private String psSkuSpecValue;

    /**
     * 品牌
     */
    private Long psBrandId;

    /**
     * 品牌code
     */
    private String psBrandCode;

    /**
     * 条形码
     */
    private String psBarCode;

    /**
     * 单位
     */
    private String psUnit;

    /**
     * 采购数量
     */
    private Integer purchaseQty;

    /**
     * 专柜价(吊牌价)
     */
    private BigDecimal psCounterPrice;

    /**
     * 折扣
     */
    private BigDecimal discount;

    /**
     * 零售价
     */
    private BigDecimal purchasePrice;

    /**
     * 供货价
     */
    private BigDecimal psSupplyPrice;

    /**
     * 专柜总金额=专柜单价*采购数量
     */
    private BigDecimal counterTotalMoney;

    /**
     * 总金额=零售价*采购数量
     */
    private BigDecimal totalMoney;

    private String remark;

    /**
     * 商品图片
     */
    private String psMainImgUrl;

    /**
     * 品类名称
     */
    private String psCategoryName;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 品牌logo
     */
    private String psBrandLogo;


    /**
     * This is stored independently of purchasePrice, psSupplyPrice and psCostPrice; no value here
     * is derived from another.
     */
    private BigDecimal sellingPrice;

}
