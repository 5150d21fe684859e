/*
 * Carries one SKU line of a purchase demand between layers as a plain mutable bean, with Lombok
 * @Data generating its accessors, equals, hashCode and toString. Bean Validation checks run only
 * when a caller validates the object: psSkuId must be non-null, psSkuCode non-blank, and skuQty
 * non-null and at least 1. With skuQty of 0, only the @Min message is reported; with null, only
 * the @NotNull message is reported, since @Min accepts null. All other fields are unconstrained,
 * and several counts also have a String twin for query use.
 */
package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.math.BigDecimal;

/**
 * The generated equals and hashCode compare every field, id included, so two lines for the same
 * SKU with different ids or remarks are not equal and land in separate hash buckets.
 */
@Data
public class OcPurchaseDemandGoodsDTO {

    /**
     * This field has no constraint, so a line that has not been saved yet can leave it null and
     * still pass validation.
     */
    private Long id;
    /**
     * 请货信息汇总id
     */
    private Long collectId;

    /**
     * 主表id
     */
    private Long ocPurchaseDemandId;
    /**
     * 商品id
     */
    private String psSpuId;

    /**
     * 商品code
     */
    private String psSpuCode;

    /**
     * 商品名称
     */
    private String psSpuName;

    /**
     * sku的id
     */
    @NotNull(message = "skuId不能为空")
    private Long psSkuId;

    /**
     * sku的编码
     */
    @NotBlank(message = "sku编码不能为空")
    private String psSkuCode;

    /**
     * 系统sku的名称
     */
    private String psSkuName;

    /**
     * 第三方平台编码
     */
    private String psSkuThirdCode;

    /**
     * 渠道sku编码
     */
    private String psWmsThirdPlatformCode;

    /**
     * 商品分类
     */
    private String psSpuClassify;


    /**
     * 商品主图
     */
    private String psMainImgUrl;

    /**
     * sku的条形码
     */
    private String psBarCode;

    /**
     * 零售价
     */
    private BigDecimal psCounterPrice;

    /**
     * 吊牌币种 PS_C_MONEY_TYPE(GiftCardTransaction),CNY:人民币,TWD:新台币
     */
    private String psMoneyType;

    /**
     * 品牌ID
     */
    private Long psBrandId;
    /**
     * 品牌code
     */
    private String psBrandCode;
    /**
     * 品牌名称
     */
    private String psBrandName;
    /**
     * 单位
     */
    private String psUnit;

    /**
     * 请货数量
     */
    @NotNull(message = "商品数量不能为空")
    @Min(value=1, message = "商品数量最小为1")
    private Integer skuQty;
    /**
     * 零售总金额
     */
    private BigDecimal totalCounterPrice;
    /**
     * 建议补货数
     */
    private Integer recommendReplenishQty;

    /**
     * 当前库存
     */
    private Integer storageQty;
    /**
     * 预计采购数量
     */
    private Integer predictedPurchaseQty;

    /**
     * 三个月前平均出库
     */
    private BigDecimal threeMonthsBeforeAvgOutQty;
    /**
     * 上月出库
     */
    private Integer lastMonthOutQty;
    /**
     * 去年同期出库
     */
    private Integer lastYearOutQty;
    /**
     * 周转
     */
    private BigDecimal turnover;

    /**
     * 备注
     */
    private String remark;

    /**
     * 数据属于部门
     */
    private Long mdmDeptId;

    /**
     * 数据属于部门名称
     */
    private String mdmDeptName;

    /**
     * 请货人ID
     */
    private Long createUserId;
    /**
     * 请货人姓名
     */
    private String createUserName;

    /**
     * This field has no constraint, so null or blank passes validation here, unlike psSkuCode.
     */
    private String code;

    /**
     * 是否特殊商品：0，非特殊商品；1，特殊商品
     */
    private Integer isSpecial;

    /**
     * 请货类型：PURCHASE_ADD(PurchaseAdd),请货新增,WHOLESALE_ADD(WholesaleAdd),批发新增
     */
    private String demandType;

    /**
     * 采购价
     */
    private BigDecimal purchasePrice;
    /**
     * 出入库成本价
     */
    private BigDecimal sgCostPrice;
    /**
     * 出入库总成本金额
     */
    private BigDecimal sgTotalCostPrice;
    /**
     * 平均成本价
     */
    private BigDecimal costPrice;
    /**
     * 总成本金额
     */
    private BigDecimal totalCostPrice;

    /**
     * 上月出库(字符类型) - 查询用
     */
    private String lastMonthOutQtyStr;
    /**
     * 去年同期出库(字符类型)- 查询用
     */
    private String lastYearOutQtyStr;
    /**
     * 三个月前平均出库(字符类型)- 查询用
     */
    private String threeMonthsBeforeAvgOutQtyStr;
    /**
     * 当前库存(字符类型)- 查询用
     */
    private String storageQtyStr;
}
