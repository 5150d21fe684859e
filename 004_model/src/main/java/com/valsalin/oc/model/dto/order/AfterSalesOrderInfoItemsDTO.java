/*
 * Carries one product line of an after-sales order between layers, with no behaviour beyond what
 * Lombok's @Data generates: getters and setters for every instance field, plus equals, hashCode
 * and toString over all of them. The fields cover the linked order line and its platform sub-order
 * number, the product, SKU, brand and warehouse codes, several prices held as BigDecimal, and
 * quantities such as ordered, shipped, returnable, applied for return and returned. Salesman,
 * department and company identifiers record who the line belongs to. Nothing is validated or
 * defaulted, so every field stays null until it is set.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>
 * 售后单商品列表（售后服务商品信息）
 * </p>
 *
 */
@Data
public class AfterSalesOrderInfoItemsDTO {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    private Long id;
    /**
     * 订单明细id
     */
    private Long ocOrderInfoId;
    /**
     * 子订单编号
     */
    private String platSubOrderNo;
    /**
     * 商品信息
     */
    private Long psSpuId;
    /**
     * 商品单号
     */
    private String psSpuCode;
    /**
     * skuId
     */
    private Long psSkuId;
    /**
     * psSkuCode
     */
    private String psSkuCode;
    /**
     * 商品货号
     */
    private String psSkuThirdCode;
    /**
     * 商品货号（对接仓库）
     */
    private String psWmsSkuThirdCode;

    /**
     * 成本价
     */
    private BigDecimal psCostPrice;
    /**
     * 商品分类（1:成品;2:虚拟;3:耗材;4:原材料）
     */
    private Integer psSpuType;
    /**
     * 商品类型 普通商品 赠品等
     */
    private Integer psSpuClassify;
    /**
     * 商品名称
     */
    private String psSpuName;
    /**
     * 商品SKU
     */
    private String psSkuName;
    /**
     * 商品规格
     */
    private String psSkuSpecValue;
    /**
     * 商品品牌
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
     * 结算价
     */
    private BigDecimal settlePrice;
    /**
     * 可退数量
     */
    private Integer availableReturnQty;
    /**
     * 柜台价
     */
    private BigDecimal psCounterPrice;
    /**
     * 渠道价
     */
    private BigDecimal psChannelPrice;
    /**
     * 均摊金额
     */
    private BigDecimal discountMoney;
    /**
     * 成交价
     */
    private BigDecimal unitPrice;
    /**
     * 供货价格
     */
    private BigDecimal psSupplyPrice;

    /**
     * 总价
     */
    private BigDecimal totalMoney;
    /**
     * 备注
     */
    private String remark;
    /**
     * 主图url
     */
    private String psMainImgUrl;
    /**
     * 商品分类名称
     */
    private String psCategoryName;
    /**
     * 退货状态
     */
    private Integer returnStatus;
    /**
     * 商品品牌名称
     */
    private String psBrandName;
    /**
     * 商品品牌logo
     */
    private String psBrandLogo;
    /**
     * 零售价
     */
    private BigDecimal sellingPrice;
    /**
     * 业务员id
     */
    private Long orgSalesmanId;
    /**
     * 业务员工号code
     */
    private String orgSalesmanThirdCode;
    /**
     * 业务员所属部门工号code
     */
    private String orgSalesmanDeptThirdCode;
    /**
     * 业务员名称
     */
    private String orgSalesmanName;
    /**
     * 所属公司ID
     */
    private Long sysCompanyId;
    /**
     * 0 下单 1 赠品
     */
    private Integer type;
    /**
     * 已发货数量
     */
    private Integer shipSkuQty;
    /**
     * 开票名称
     */
    private String psSpuInvoiceName;
    /**
     * 税编码
     */
    private String psTaxCode;
    /**
     * 是否赠品
     */
    private String isGift;

    /**
     * 折扣
     */
    private BigDecimal discount;

    /**
     * 商品退货数量
     */
    private Integer returnQty;
    /**
     * 申请退货数量
     */
    private Integer applyReturnQty;

    /**
     * 商品退货价格
     */
    private Integer returnPrice;
}
