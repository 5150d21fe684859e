/*
 * Carries the data of one gift item in an order as a plain holder: product and SKU identity,
 * brand, quantities, several prices, activity and random-gift markers, and weight and volume for
 * shipping. It has no logic of its own, and Lombok's @Data generates every accessor, so the values
 * it holds are whatever callers set.
 */
package com.valsalin.oc.model.dto.order.gift;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates a getter and setter for each field, plus equals, hashCode and toString over all
 * fields. Two instances with the same field values are therefore equal, and any added field joins
 * that comparison.
 */
@Data
public class ItemsGiftDTO {

    /**
     * '主键'
     */
    private Long id;

    /**
     * Numeric fields use wrapper types such as Long, Integer and BigDecimal, so any of them may be
     * null until set, and callers that unbox them must check for null first.
     */
    private Long ocOrderInfoId;

    private Long psSpuId;

    private String psSpuCode;

    /** 商品维度信息*/
    private Long psSkuId;

    private String psSkuCode;

    /**
     * 商品第三方编码
     */
    private String psSkuThirdCode;

    /**
     * 商品类型
     */
    private Integer psSpuType;

    /** spu分类：1规划 2普通 3特价 4尾货*/
    private Integer psSpuClassify;

    /**
     * 商品名称
     */
    private String psSpuName;


    private String psSkuName;

    /**
     * 商品规格
     */
    private String psSkuSpecValue;

    /**
     * 品牌id
     */
    private Long psBrandId;

    private String psBrandCode;

    /**
     * 国际条形码
     */
    private String psBarCode;

    /**
     * 单位
     */
    private String psUnit;

    /**
     * 商品数量
     */
    private Integer skuQty;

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
     * 总金额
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
     * 配货表的归属类目
     */
    private String psCategoryName;

    /**
     * 退单状态
     */
    private Integer returnStatus;

    /**
     * 包含码
     */
    private String belongSkuCode;

    /**
     * 商品品牌
     */
    private String psBrandName;

    /**
     * 品牌logo
     */
    private String psBrandLogo;

    /** 商品吊牌价 */
    private BigDecimal psSellingPrice;

    /**
     * This is kept as a bare Integer with no check here, so any value, including null, is
     * accepted.
     */
    private Integer isAutoGift;

    /**
     * 多渠道来源类型\t1：企微  2：小程序
     */
    private Integer mcType;

    /**
     * 仓库编码
     */
    private String psWmsSkuThirdCode;

    /**
     * 采购成本价
     */
    private BigDecimal psCostPrice;

    /**
     * 商品发票名称
     */
    private String psSpuInvoiceName;

    /**
     * 商品税收编码
     */
    private String psTaxCode;

    /**
     * 未使用数量
     */
    private Integer unusedQty;

    /**
     * 商家id
     */
    private Long businessId;

    /**
     * 活动ID
     */
    private Long actId;




    /**
     * 折扣
     */
    private BigDecimal discount;

    /**
     * This amount sits beside the discount rate above, but nothing here derives one from the
     * other, so callers must set both consistently.
     */
    private BigDecimal discountMoney;
    /**
     * 活动赠品数量
     */
    private Integer actQty;

    /**
     *  是否活动主赠品(Y:是 N:否)
     */
    private String isActMainGift;

    /**
     * 随机赠品标识(0：普通赠品,1：随机赠品)
     */
    private String randomTag;
    /**
     * 随机扩展标识(X:备选赠品,Y:满额赠品)
     */
    private String extRandomTag;


    private String specialGiftType;

    /**
     * The string fields have no length or format checks and accept whatever is set.
     */
    private String psSkuNameDesc;

    /**
     * 规格主图
     */
    private String skuPictureUrl;

    private String spuAlias;

    /**
     * 毛重 kg
     */
    private BigDecimal grossWeight;

    /**
     * 体积 m³
     */
    private BigDecimal volume;




}
