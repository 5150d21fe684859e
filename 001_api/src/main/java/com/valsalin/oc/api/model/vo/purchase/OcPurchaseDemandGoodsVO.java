/*
 * Carries one line of a purchase demand (要货单): the product's SPU, SKU and brand identity, its
 * prices, quantities and recent outbound history, plus the demand's own code, type, department and
 * creator. Lombok's @Data generates the getters, setters, equals, hashCode and toString for every
 * field, so the class holds data and has no logic of its own. The counter price and total are kept
 * as strings, while the purchase price is a BigDecimal.
 */
package com.valsalin.oc.api.model.vo.purchase;

import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>
 * 要货单明细
 * </p>
 */
@Data
public class OcPurchaseDemandGoodsVO {

    /**
     * Identifier of this line, kept apart from ocPurchaseDemandId and collectId, which point to
     * the demand and the collect record.
     */
    private Long id;

    /**
     * 要货单id
     */
    private Long ocPurchaseDemandId;

    /**
     * 归集id
     */
    private Long collectId;

    /**
     * spuId
     */
    private String psSpuId;

    /**
     * spu编码
     */
    private String psSpuCode;

    /**
     * spu名称
     */
    private String psSpuName;

    /**
     * skuId
     */
    private Integer psSkuId;

    /**
     * sku编号
     */
    private String psSkuCode;

    /**
     * sku名称
     */
    private String psSkuName;

    /**
     * 三方系统编码
     */
    private String psSkuThirdCode;

    /**
     * 第三方仓库对应的商品id
     */
    private String psWmsThirdPlatformCode;

    /**
     * 分类id
     */
    private String psSpuClassify;

    /**
     * 品牌id
     */
    private Long psBrandId;

    /**
     * 品牌编码
     */
    private String psBrandCode;

    /**
     * 品牌名称
     */
    private String psBrandName;

    /**
     * 商品单位
     */
    private String psUnit;

    /**
     * SKU主图
     */
    private String psMainImgUrl;

    /**
     * 条码
     */
    private String psBarCode;

    /**
     * 专柜价
     */
    private String psCounterPrice;

    /**
     * 币种
     */
    private String psMoneyType;

    /**
     * 数量（占比数量）
     */
    private Integer skuQty;

    /**
     * 总价
     */
    private String totalCounterPrice;

    /**
     * 库存数量
     */
    private Integer storageQty;

    /**
     * 建议补货数量,系统计算
     */
    private Integer recommendReplenishQty;

    /**
     * 预计采购数量
     */
    private Integer predictedPurchaseQty;

    /**
     * 前3个月平均出库量
     */
    private BigDecimal threeMonthsBeforeAvgOutQty;

    /**
     * 上个月出库情况
     */
    private Integer lastMonthOutQty;

    /**
     * 去年此时出库情况
     */
    private Integer lastYearOutQty;

    /**
     * 周转天数
     */
    private BigDecimal turnover;

    /**
     * 备注
     */
    private String remark;

    /**
     * 部门ID
     */
    private Long mdmDeptId;

    /**
     * 部门名称
     */
    private String mdmDeptName;

    /**
     * 创建人ID
     */
    private Long createUserId;

    /**
     * 创建人名称
     */
    private String createUserName;

    /**
     * 要货单编码
     */
    private String code;

    /**
     * 是否特殊商品：0 否 1 是
     */
    private Integer isSpecial;

    /**
     * 要货单类型
     */
    private String demandType;

    /**
     * 采购价
     */
    private BigDecimal purchasePrice;

    /**
     * Text form of lastMonthOutQty; nothing in this class derives it from the number, so whoever
     * fills the object must set both.
     */
    private String lastMonthOutQtyStr;

    /**
     * Text counterpart of lastYearOutQty, set on its own in the same way.
     */
    private String lastYearOutQtyStr;

    /**
     * Text counterpart of the BigDecimal threeMonthsBeforeAvgOutQty; any rounding or formatting
     * comes from whoever sets it.
     */
    private String threeMonthsBeforeAvgOutQtyStr;

    /**
     * Text counterpart of storageQty, set on its own in the same way.
     */
    private String storageQtyStr;

}
