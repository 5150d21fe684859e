/*
 * Holds one order line as a mutable bean. Lombok's @Data generates getters, setters, equals,
 * hashCode and toString over every field, so the class has no logic of its own and callers fill
 * and read it field by field.
 */
package com.valsalin.oc.model.dto.order.goods;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @desc: 订单行
 **/
@Data
public class OrderItemsDTO {
    /**
     * Every field is a wrapper type or String, so an unset value is null rather than zero.
     * Unboxing a null Integer such as skuQty into an int throws a NullPointerException.
     */
    private Long id;
    private Long ocOrderInfoId;
    private String platSubOrderNo;
    private Long psSpuId;
    private String psSpuCode;
    private Long psSkuId;
    private String psSkuCode;
    private String psSkuThirdCode;
    private Integer psSpuType;
    private Integer psSpuClassify;
    private String psSpuName;
    private String psSkuName;
    private String psSkuSpecValue;
    private Long psBrandId;
    private String psBrandCode;
    private String psBarCode;
    private Integer psMoq;
    private Integer psMaxOrderQty;
    private String psUnit;
    private Integer skuQty;
    /**
     * The generated equals compares money fields with BigDecimal.equals, which also compares
     * scale, so lines holding 10.0 and 10.00 are not equal.
     */
    private BigDecimal psCounterPrice;
    private BigDecimal psChannelPrice;
    private BigDecimal discountMoney;
    private BigDecimal unitPrice;
    private BigDecimal psSupplyPrice;
    private BigDecimal totalMoney;
    private String remark;
    private String psMainImgUrl;
    private String psCategoryName;
    private Integer returnStatus;
    private String psBrandName;
    private String psBrandLogo;
    private BigDecimal sellingPrice;
    private Long orgSalesmanId;
    private String orgSalesmanThirdCode;
    private String orgSalesmanDeptThirdCode;
    private String orgSalesmanName;
    private Integer type;
    /**
     * 可售退货数量
     */
    private Integer availableReturnQty;
    /**
     * WMS skuThirdCode
     */
    private String psWmsSkuThirdCode;

    private BigDecimal psCostPrice;
    private String psSpuInvoiceName;
    private String psTaxCode;
    private BigDecimal discount;
    private BigDecimal psBrandGross;
    private String externalOrderNum;
    /**
     * 是否包邮
     */
    private String isFreightCost;

    /**
     * Lombok strips the is prefix only for primitive boolean fields, so the String flag above gets
     * getIsFreightCost and setIsFreightCost, while this amount gets getFreightCost.
     */
    private BigDecimal freightCost;

    /**
     * 含量
     */
    private BigDecimal qtyStorage;

    /**
     * 毛重
     */
    private BigDecimal grossWeight;

    /**
     * 体积
     */
    private BigDecimal volume;

    /**
     * 快递ID
     */
    private Long transportId;

    /**
     * 统一含税售价2
     */
    private BigDecimal psUnifySupplyPrice;

    /**
     * 商品类型
     */
    private Integer psSkuType;

    /**
     * spu简称
     */
    private String spuAlias;

    /**
     * 允许后台下单
     */
    private Integer allowBackgroundOrder;

    /**
     * 包装数量
     */
    private Integer skuPackageUnitQty;


}
