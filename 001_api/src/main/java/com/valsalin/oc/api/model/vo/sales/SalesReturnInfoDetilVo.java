/*
 * Holds a sales return order as a plain serializable data object. The outer class carries the
 * header: status codes, amounts, timestamps kept as text, and a list of goods lines built from the
 * inner class. Lombok generates getters, setters, equals, hashCode and toString for both classes,
 * and gives the outer one a builder plus full and empty constructors. No logic runs here: amounts
 * and times stay exactly as set, and nothing ties the header totals to the sums of the item lines.
 */
package com.valsalin.oc.api.model.vo.sales;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 销售退单
 * </p>
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class SalesReturnInfoDetilVo implements Serializable {

    /**
     * Fixes the serialization stream version, so changing this number makes previously serialized
     * forms of this class fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 2107688135759882270L;

    /**
     * Boxed types mean an unset identifier stays null rather than 0, and the same holds for every
     * wrapper field. The no-arg constructor leaves them null, and so does the builder unless a
     * value is given, since no builder defaults are declared. The outer equals and hashCode
     * compare every field, including the items list, which compares each line by its own fields.
     */
    private Long id;

    /**
     * 业务单号
     */
    private String code;

    /**
     * 退单状态
     */
    private Integer status;

    /**
     * 回款状态
     */
    private Integer returnMoneyStatus;

    /**
     * 退货次数
     */
    private String batchCode;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * Stored as free text beside the String-typed createTime. This class neither parses nor
     * validates either value, so any format is whatever the code filling the object writes.
     */
    private String createUserName;

    /**
     * 退单描述
     */
    private String explanation;

    /**
     * 退单金额
     */
    private BigDecimal totalReturnAmount;

    /**
     * 实际退货金额
     */
    private BigDecimal totalPracticalReturnAmount;

    /**
     * 返利金额
     */
    private BigDecimal totalRebateAmount;

    /**
     * 实际返利金额
     */
    private BigDecimal totalPracticalRebateAmount;

    /**
     * 提交日期
     */
    private String submitTime;

    /**
     * 审核通过时间
     */
    private String checkTime;

    /**
     * SAP退单编号
     */
    private String sapCustomerReturnCode;

    /**
     * OC销售退单明细
     */
    private List<SalesReturnGoodsDetilsVO> items;


    /**
     * This is a non-static inner class, so each instance needs an enclosing
     * SalesReturnInfoDetilVo, created as outer.new SalesReturnGoodsDetilsVO(). It implements
     * Serializable, like the outer class. Equality covers only the fields declared
     * here, because the superclass is Object.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    public class SalesReturnGoodsDetilsVO implements Serializable {
        /**
         * Each line also has ocSalesReturnId and ocSalesReturnCode pointing at a return order, but
         * nothing here checks that they match the enclosing object's id and code. Because a line
         * keeps a hidden reference to its enclosing object, serializing a line also writes that
         * outer object.
         */
        private Long id;

        /**
         * 订单信息ID
         */
        private Long ocOrderInfoId;

        /**
         * 店铺订单单号
         */
        private String ocOrderInfoNo;

        /**
         * 物流单号
         */
        private String expressNo;

        /**
         * 订单状态
         */
        private Integer ocOrderInfoStatus;

        /**
         * 订单状态描述
         */
        private String ocOrderInfoStatusLabel;

        /**
         * 出库单号
         */
        private String sgPhyOutResultBillNo;

        /**
         * 销售退单ID
         */
        private Long ocSalesReturnId;

        /**
         * 销售退单号
         */
        private String ocSalesReturnCode;

        /**
         * 订单商品信息ID
         */
        private Long ocOrderInfoItemsId;

        /**
         * 申请退单数量
         */
        private Integer applyReturnQty;

        /**
         * 实际退货数量
         */
        private Integer practicalReturnQty;

        /**
         * 商品退货申请价格
         */
        private BigDecimal returnPrice;

        /**
         * 商品退货申请总金额
         */
        private BigDecimal returnMoney;

        /**
         * 商品实际退货总金额
         */
        private BigDecimal practicalReturnMoney;

        /**
         * Kept as a String rather than a Boolean, so its allowed values are whatever the producer
         * writes; this class places no limit on them.
         */
        private String isCompositionDetails;

        /**
         * 组合装明细"外部订单编码"(中台)，来源于ERP出库退货通知单
         */
        private String externalOrderNum;

        /**
         * sku id
         */
        private Long psSkuId;

        /**
         * sku编号外部唯一
         */
        private String psSkuCode;

        /**
         * SKU名称
         */
        private String psSkuName;

        /**
         * SPUID
         */
        private Long psSpuId;

        /**
         * 商品款号
         */
        private String psSpuCode;

        /**
         * 商品SPU名称
         */
        private String psSpuName;

        /**
         * 商品条形码
         */
        private String psBarCode;

        /**
         * 品牌ID
         */
        private Long psBrandId;

        /**
         * 品牌CODE
         */
        private String psBrandCode;

        /**
         * 品牌名称
         */
        private String psBrandName;

        /**
         * 商品分类
         * PS_C_PRO_SPU_CLASSIFY_THING=普通商品
         * PS_C_PRO_SPU_CLASSIFY_PIECE=组合商品
         * PS_C_PRO_SPU_CLASSIFY_PACKAGE=包材商品
         * PS_C_PRO_SPU_CLASSIFY_ENDOWMENT_GIFT=附赠商品
         * PS_C_PRO_SPU_CLASSIFY_ASSEMBLE=互斥商品
         */
        private Integer psSpuClassify;

        /**
         * 商品分类名称
         */
        private String psCategoryName;

        /**
         * sku商品单位
         */
        private String psUnit;

        /**
         * 吊牌价
         */
        private BigDecimal psCounterPrice;

        /**
         * 供货价(供应商给采购公司)
         */
        private BigDecimal psSupplyPrice;

        /**
         * 实际成交价/单价 = 分摊运费
         */
        private BigDecimal unitPrice;

        /**
         * 是否分摊邮费Y、N
         */
        private String isFreightCost;

        /**
         * 分摊的运费
         */
        private BigDecimal freightCost;

        /**
         * ERP商品编码(SAP商品编码)
         */
        private String psSkuThirdCode;

        /**
         * WMS商品编码
         */
        private String psWmsSkuThirdCode;

        /**
         * 主图(SKU)
         */
        private String psMainImgUrl;

        /**
         * SKU颜色规格尺码  包装规格    黑色/L/M/S/XL
         */
        private String psSkuSpecValue;

        /**
         * 销售公司ID
         */
        private Long saleCompanyId;

        /**
         * 销售公司名称
         */
        private String saleCompanyName;

        /**
         * 供货公司Id
         */
        private Long supplyCompanyId;

        /**
         * 供货公司名称
         */
        private String supplyCompanyName;

        /**
         * 商品别名
         */
        private String psSpuAlias;

        /**
         * 行号
         */
        private String lineNo;

        /**
         * This id and the batch fields below describe the batch a line was taken from. Batch code
         * and dates stay plain strings with no date parsing, and this line-level batchCode is
         * separate from the header's batchCode field.
         */
        private Long ocOrderInfoOutEffectiveId;

        /**
         * 批次编码
         */
        private String batchCode;

        /**
         * 生产日期
         */
        private String productDate;

        /**
         * 失效日期
         */
        private String expireDate;

        /**
         * 返利金额
         */
        private BigDecimal rebateAmount;

        /**
         * 返利金额
         */
        private BigDecimal practicalRebateAmount;
    }
}
