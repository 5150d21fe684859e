/*
 * A Lombok @Data carrier for one line of order logistics details, holding SKU and SPU identity,
 * brand data, quantities, prices, the sale and supply company, and the linked shipping notice.
 * Lombok generates the getters, setters, equals, hashCode and toString over every field, and the
 * class has no logic of its own. Derived amounts such as outMoney and totalMoney are plain stored
 * values that whoever fills the object must compute. All numeric fields are wrapper types, so each
 * starts null rather than zero.
 */
package com.valsalin.oc.model.dto.order.logistics;

import java.math.BigDecimal;

import lombok.Data;

/**
 * @Description 订单详情物流
 */
@Data
public class OrderInfoLogisticsDetailsDTO {

    /**
     * Identifier of this detail row; it stays null until set, so callers must check it before
     * unboxing.
     */
    private Long id;

    /**
     * 编号
     */

    private  Long ocOrderInfoLogisticsId;

    /**
     * 商品SKU编码
     */

    private  String psSkuCode;

    /**
     * 商品SPU编码
     */

    private  String psSpuCode;

    /**
     * 商品SKU名称
     */

    private  String psSkuName;

    /**
     * 品牌名称
     */

    private  String psBrandName;

    /**
     * 产品名称
     */

    private  String psSpuName;

    /**
     * sku数量
     */

    private  Integer skuQty;

    /**
     * sku条码
     */

    private  String psBarCode;

    /**
     * 单位
     */

    private  String psUnit;

    /**
     * 是否赠品（1是0 否）
     */

    private  Integer isGift;

    /**
     * 品牌编码
     */

    private  String psBrandCode;

    /**
     * 品牌LOGO
     */

    private  String psBrandLogo;

    /**
     * Brand key kept beside the brand code, name and logo fields above; nothing here keeps the
     * four consistent.
     */
    private  Long psBrandId;

    /**
     * Free text with no allowed values enforced by this class.
     */
    private  String psSpuType;

    /**
     * 产品属性（鞋履；服装；皮具；配饰等）
     */

    private  String psSpuClassify;

    /**
     * Numeric SPU key held next to psSpuCode; the class does not check that both refer to the same
     * product.
     */
    private  Long psSpuId;

    /**
     * Numeric SKU key held next to psSkuCode, with no consistency check between the two.
     */
    private  Long psSkuId;

    private  String psSpuInvoiceName;

    private  String mcType;

    /**
     * 订单数量
     */

    private  Integer orderQty;

    /**
     * 结算数量
     */

    private  Integer settlementQty;

    /**
     * 吊牌价
     */

    private  BigDecimal psCounterPrice;

    /**
     * 出库价
     */

    private  BigDecimal unitPrice;

    /**
     * 供应价
     */

    private  BigDecimal psSupplyPrice;

    /**
     * 出库价【实际发货】
     */

    private  BigDecimal outPrice;

    /**
     * 出库价总金额【出库价*实际发货】
     */

    private  BigDecimal outMoney;

    /**
     * 成本价
     */

    private  BigDecimal psCostPrice;

    /**
     * 税收分类编码
     */

    private  String psTaxCode;

    /**
     * 格码
     */

    private  String psSkuSpecValue;

    /**
     * 差异数量
     */

    private  Integer differenceQty;

    /**
     * 是否组合装（1是0 否）
     */

    private  String isDetails;

    /**
     * SKU第三方平台编码
     */

    private  String psSkuWmsThirdPlatformCode;

    /**
     * 组合装skucode
     */

    private  String compositionSkuCode;

    /**
     * 组合装skuname
     */

    private  String compositionSkuName;

    /**
     * 组合装spucode
     */

    private  String compositionSpuCode;

    /**
     * 组合装spu名字   对应商品中心spu名字
     */

    private  String compositionSpuName;

    /**
     * 确认到货数量
     */

    private  Integer confirmReceiptQty;

    /**
     * 确认报溢数量
     */

    private  Integer confirmDifferenceQty;

    /**
     * 确认金额【确认收货数量*结算价】
     */

    private  BigDecimal totalMoney;

    /**
     * 是否运费（1是0否）
     */

    private  String isFreightCost;

    /**
     * 运费
     */

    private  BigDecimal freightCost;

    /**
     * 销售公司主键
     */

    private  Long saleCompanyId;

    /**
     * 销售公司名字
     */

    private  String saleCompanyName;

    /**
     * 供货公司主键
     */

    private  Long supplyCompanyId;

    /**
     * 供货公司名字
     */

    private  String supplyCompanyName;

    /**
     * 关联发货通知单id
     */

    private  Long sgBillId;

    /**
     * 关联发货通知单编码
     */

    private  String sgBillNo;

    /**
     * 关联订单OID
     */

    private  Long orderInfoId;

    /**
     * 结算价
     */

    private  BigDecimal settlePrice;

    /**
     * Kept apart from orderInfoId and not synchronised with it; like every field it takes part in
     * the generated equals and hashCode.
     */
    private Long oid;

}
