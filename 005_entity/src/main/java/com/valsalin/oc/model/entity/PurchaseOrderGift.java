/*
 * Holds one gift line of a purchase order as a MyBatis-Plus entity on table
 * oc_purchase_order_gift, tied to its order through ocPurchaseOrderId. Each row keeps its own copy
 * of the product's SPU, SKU, brand, barcode, image and category details, plus quantity, unit and
 * several prices and totals. The class has no logic: Lombok's @Data generates the accessors,
 * equals, hashCode and toString, and any fields from BaseDo come along through inheritance. Totals
 * such as totalMoney and counterTotalMoney are only stored here, not computed from purchaseQty and
 * the unit prices.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 采购单赠品明细表
 *
 */
@Data
@TableName("oc_purchase_order_gift")
public class PurchaseOrderGift extends BaseDo implements Serializable {
    /**
     * Keeping this fixed lets serialized instances still be read after the class is recompiled;
     * changing it makes reading older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 采购单头 id　PK
     */
    private Long ocPurchaseOrderId;

    /**
     * SPUID
     */
    private Long psSpuId;

    /**
     * SPU代码
     */
    private String psSpuCode;

    /**
     * SKUID
     */
    private Long psSkuId;

    /**
     * SKU代码
     */
    private String psSkuCode;

    /**
     * 条形码
     */
    private String psSkuThirdCode;

    /**
     * 仓储信息中 - 条码
     */
    private String psWmsSkuThirdCode;

    /**
     * 商品未税成本价
     */
    private BigDecimal psCostPrice;

    /**
     * 商品类型
     */
    private String psSpuType;

    /**
     * 商品分类
     */
    private String psSpuClassify;

    /**
     * 商品名称
     */
    private String psSpuName;

    /**
     * SKU名称
     */
    private String psSkuName;

    /**
     * 规格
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
     * 国条码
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
     * 商品柜台标准价
     */
    private BigDecimal psCounterPrice;

    /**
     * 采购单价
     */
    private BigDecimal purchasePrice;

    /**
     * 商品供货价
     */
    private BigDecimal psSupplyPrice;

    /**
     * 柜台标准总金额
     */
    private BigDecimal counterTotalMoney;

    /**
     * 金额
     */
    private BigDecimal totalMoney;

    /**
     * 备注
     */
    private String remark;

    /**
     * 商品主图
     */
    private String psMainImgUrl;

    /**
     * 商品类目
     */
    private String psCategoryName;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 品牌LOGO
     */
    private String psBrandLogo;


    /**
     * 零售价
     */
    private BigDecimal sellingPrice;



}
