/*
 * Holds one order line's product, pricing, quantity, return and company details as a plain mutable
 * bean with no logic of its own; Lombok generates every getter, setter, equals, hashCode and
 * toString from the declared fields, so a field added here is picked up by all four.
 */
package com.valsalin.oc.api.model.vo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * Because equals and hashCode cover every mutable field, changing any field after storing an
 * instance in a HashSet or as a HashMap key leaves it unfindable there.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class OrderInfoItemsDetailsVO {
    private Long id;
    private Long ocOrderInfoId;
    private Long ocOrderInfoItemsId;
    private Long psSpuId;
    private String psSpuCode;
    private Long psSkuId;
    private String psSkuCode;
    //psc第三方编号
    private String psSkuThirdCode;
    private Integer psSpuType;
    private Integer psSpuClassify;
    private String psSpuName;
    private String psSkuName;
    private String psSkuSpecValue;
    private Long psBrandId;
    private String psBrandCode;
    private String psBarCode;
    private String psUnit;
    private Integer psMoq;
    // sku数量
    private Integer psSkuQty;
    //cp专柜价
    private BigDecimal psCounterPrice;
    // 供货价
    private BigDecimal psSupplyPrice;
    /**
     * Amounts use BigDecimal, whose equals also compares scale, so the generated equals treats
     * 10.0 and 10.00 as different values.
     */
    private BigDecimal totalMoney;
    private String remark;
    private String psMainImgUrl;
    private String psCategoryName;
    /**
     * Quantity and status fields are wrapper types that stay null until set, so unboxing an unset
     * one into an int throws NullPointerException.
     */
    private Integer returnStatus;//退货状态 (0:未退货 1:已退货)
    private String psBrandName;
    private String psBrandLogo;
    private BigDecimal sellingPrice;
    /**
     * 主体公司id
     */
    private Long sysCompanyId;
    /**
     * 是否是赠品（0:非赠品  1:赠品）
     */
    private String isGift;

    // 可退数量和 已发货数量相关的商品
    /**
     * wms第三方编号
     */
    private String psWmsSkuThirdCode;
    /**
     * 商品开票名称
     */
    private String psSpuInvoiceName;

    /**
     * 结算价
     */
    private BigDecimal settlePrice;
    /**
     * 销售单商品明细 可退数量=销售单商品明细的未出库数量-未提交的销售退单的可退数量-oms已经提交都WMS，但是WMS尚未审核的销售退单的可退数量
     */
    private Integer availableReturnQty;
    /**
     * 发货数量
     */
    private Integer shipSkuQty;

    // 依据商品获取的参数（财务）
    /**
     * 商品成本价
     */
    private BigDecimal psCostPrice;

    // 依据商品获取的参数（物流）
    /**
     * 商品税码
     */
    private String psTaxCode;


    // 退单相关数据
    /**
     * 退货数量
     */
    private Integer returnQty;


    // 累计值
    /**
     * 累计数量
     */
    private Integer skuQty;
    /**
     * 单价
     */
    private BigDecimal unitPrice;
    /**
     * 组合装数量
     */
    private Integer composeNumber;
    /**
     * 折扣
     */
    private BigDecimal discount;
    /**
     * 订单分摊金额
     */
    private BigDecimal discountMoney;

    /**
     * 未发货数量=销售单商品明细的订购数量-销售单商品明细的已出库数量-oms匹配了cpc但是未提交WMS的商品数量
     */
    private Integer noShipSkuQty;

    //分摊比例
    private BigDecimal allocationRatio;
    /*比例*/
    private BigDecimal ratio;
    //分摊规则
    private String allocationRule;
    /**
     * Like isGift, this flag is a String rather than a boolean, so null, empty or any other text
     * can reach it and must be handled by callers.
     */
    private String isFreightCost;
    private BigDecimal freightCost;

    /**销售公司id*/
    private Long saleCompanyId;
    /**销售公司名称*/
    private String saleCompanyName;
    /**供货公司id*/
    private Long supplyCompanyId;
    /**供货公司名称*/
    private String supplyCompanyName;
    /**商品别名*/
    private String spuAlias;
}
