/*
 * Holds one goods line of an order during import as a plain Serializable bean, with fields copying
 * product and SKU attributes, quantities, several price figures, salesman and company data, as the
 * column notes on each field describe. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString, so there is no hand-written behaviour and no call order to keep; callers
 * fill it field by field. Every numeric field is a boxed type, so an unset value is null rather
 * than zero, and money is held as BigDecimal so decimal prices stay exact.
 */
package com.valsalin.oc.model.dto.order;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * <p>
 * 订单商品 导入 实体对象
 * </p>
 * 
 */
@Data
public class ImportOrderInfoGoodsDTO implements Serializable{

    private Long id;

    /**
     * Kept apart from id and also boxed, so an unset value reads as null, not 0, and callers must
     * check for null before unboxing it into a primitive long.
     */
    private Long ocOrderInfoId;

	/**
     * 平台 子订单编号
     */
    private String platSubOrderNo;

    /**
     * t_ps_product.id
     */
    private Long psSpuId;

    /**
     * t_ps_product.code
     */
    private String psSpuCode;

    /**
     * t_ps_product_sku.id
     */
    private Long psSkuId;

    /**
     * t_ps_product_sku.code
     */
    private String psSkuCode;

    /**
     * t_ps_product_sku.third_sku_code
     */
    private String psSkuThirdCode;

    /**
     * 仓库编码
     */
    private String psWmsSkuThirdCode;

    /**
     * t_ps_product_sku.cost_price
     */
    private BigDecimal psCostPrice;

    /**
     * t_ps_product.type
     */
    private Integer psSpuType;

    /**
     * t_ps_product.classify
     */
    private Integer psSpuClassify;

    /**
     * t_ps_product.name
     */
    private String psSpuName;

    /**
     * t_ps_product_sku.name
     */
    private String psSkuName;

	/**
	 * t_ps_product_sku.sku_spec_value
	 */
	private String psSkuSpecValue;

    /**
     * t_ps_product_sku.brand_id
     */
    private Long psBrandId;

    /**
     * t_ps_product.brand_code
     */
    private String psBrandCode;

    /**
     * t_ps_product_sku.bar_code
     */
    private String psBarCode;

    /**
     * t_ps_product_sku.moq
     */
    private Integer psMoq;

    /**
     * t_ps_product_sku.max_order_qty
     */
    private Integer psMaxOrderQty;

    /**
     * t_ps_product_sku.unit
     */
    private String psUnit;

    /**
     * t_oc_order_goods.qty 
     */
    private Integer skuQty;

    /**
     * 结算单价
     */
    private BigDecimal settlePrice;

    /**
     * t_oc_order_goods.qty - t_oc_order_goods.dely_qty - t_oc_order_goods.return_qty
     */
    private Integer availableReturnQty;

    /**
     * t_ps_product_sku.counter_price 终端零售价（合作价）
     */
    private BigDecimal psCounterPrice;

    /**
     * t_ps_product_sku.channel_price 渠道零售价
     */
    private BigDecimal psChannelPrice;

    /**
     * t_oc_order_goods.discount_money
     */
    private BigDecimal discountMoney;

    /**
     * 应收价
     */
    private BigDecimal unitPrice;

    /**
     * t_oc_order_goods.retail_price t_ps_product_sku.supply_price
     */
    private BigDecimal psSupplyPrice;

    /**
     * (t_oc_order_goods.retail_price t_ps_product_sku.supply_price) t_oc_order_goods.qty
     */
    private BigDecimal totalMoney;

    /**
     * t_oc_order_goods.remark
     */
    private String remark;

    /**
     * t_ps_product.main_img_url
     */
    private String psMainImgUrl;

    /**
     * t_ps_product.category_name
     */
    private String psCategoryName;

    /**
     * Unlike most of its neighbours, this field carries no column note. It is a boxed Integer, so
     * null means not set, and unboxing a null here throws a NullPointerException.
     */
    private Integer returnStatus;

    /**
     * t_ps_product.brand_name
     */
    private String psBrandName;

    /**
     * 品牌 t_ps_product.brand_logo
     */
    private String psBrandLogo;

    /**
     * 建议零售价 t_ps_product_sku.selling_price
     */
    private BigDecimal sellingPrice;

    /**
     * 业务员ID
     */
    private Long orgSalesmanId;

    /**
     * t_org_salesman.third_code
     */
    private String orgSalesmanThirdCode;

    /**
     * t_org_salesman.dept_third_code
     */
    private String orgSalesmanDeptThirdCode;

    /**
     * t_org_salesman.name
     */
    private String orgSalesmanName;

    /**
     * 配货公司 t_oc_order_info.sys_company_id
     */
    private Long sysCompanyId;

	/**
	 * 类型。1、正常，2、组合
	 */
	private Integer type;

	/**
	 * 已发货数量
	 */
	private Integer shipSkuQty;

	/**
	 * 开票名称 t_ps_product.invoice_name 
	 */
	private String psSpuInvoiceName;
	
	/**
	 * 商品税编 t_ps_product.tax_code
	 */
    private String psTaxCode;
    
    /**
     * 是否赠品
     */
    private String isGift;

    /** 外部订单号 */
    private String externalOrderNum;

}
