/*
 * Holds one goods line of a purchase demand order for JSON transfer and Excel export; Lombok @Data
 * generates its accessors, equals, hashCode and toString. Only fields with @Excel become export
 * columns, arranged by orderNum, and ToStringSerializer writes psSkuId and the counter prices as
 * JSON strings. Many amounts come as a BigDecimal plus a String copy that callers fill in.
 */
package com.valsalin.oc.model.dto.purchase;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * @description 采购需求单商品明细
 */
@Data
public class OcPurchaseDemandGoodsDetailDTO {
    /**
     * 商品明细id
     */
    private Long id;


    /**
     * 商品id
     */
    private Long psSpuId;


    /**
     * sku对应的id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long psSkuId;

    /**
     * 币种
     */
    private Integer psMoneyType;

    /**
     * sku编码对应的主图
     */
    private String psMainImgUrl;

    /**
     * 规格编码
     */
    @Excel(name = "规格编码", width = 25,height = 50,orderNum = "1")
    private String psSkuCode;


    /**
     * 品牌
     */
    private Long psBrandId;
    /**
     * Brand name next to its id; neither field is exported.
     */
    private String psBrandName;

    /**
     * sku名称
     */
    @Excel(name = "规格名称", width = 25,height = 50,orderNum = "2")
    private String psSkuName;

    /**
     * 商品编码
     */
    @Excel(name = "商品编码", width = 25,height = 50,orderNum = "3")
    private String psSpuCode;
    /**
     * 商品名称
     */
    @Excel(name = "商品名称", width = 25,height = 50,orderNum = "4")
    private String psSpuName;
    /**
     * 商品类型
     */
    @Excel(name = "商品类型", width = 25,height = 50,orderNum = "5",replace = {"正装_1","中小样_2","打包价_3","组合_4","物料赠品_5"})
    private Integer psSpuClassify;
    /**
     * Not an export column; on export, the replace list on psSpuClassify turns codes 1 to 5 into
     * their labels.
     */
    private String psSpuClassifyStr;

    /**
     * 第三方编码
     */
    @Excel(name = "第三方编码", width = 25,height = 50,orderNum = "6")
    private String psSkuThirdCode;

    /**
     * Shares orderNum "6" with psSkuThirdCode, so orderNum alone does not decide which of the two
     * comes first.
     */
    @Excel(name = "条形码", width = 25,height = 50,orderNum = "6")
    private String psBarCode;


    /**
     * 专柜价
     */
    @Excel(name = "专柜价", width = 25,height = 50,orderNum = "7")
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal psCounterPrice;
    /**
     * sku数量
     */
    @Excel(name = "商品数量", width = 25,height = 50,orderNum = "8")
    private Integer skuQty;

    /**
     * 专柜总价
     */
    @Excel(name = "专柜总价", width = 25,height = 50,orderNum = "9")
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalPsCounterPrice;


    /**
     * 备注
     */
    @Excel(name = "备注", width = 25,height = 50,orderNum = "10")
    private String remark;


    /**
     * 前三个月平均销量
     */
    private BigDecimal threeMonthsBeforeAvgOutQty;


    /**
     * 上月销量
     */
    private BigDecimal lastMonthOutQty;


    /**
     * 上年同月销量
     */
    private BigDecimal lastYearOutQty;








    private BigDecimal sgCostPrice;
    private BigDecimal sgTotalCostPrice;
    private String sgCostPriceStr;
    private String sgTotalCostPriceStr;


    private BigDecimal costPrice;
    private BigDecimal totalCostPrice;
    /**
     * Export reads the String forms in columns 11 and 12, not costPrice or totalCostPrice, so a
     * caller must fill them for the columns to have values.
     */
    @Excel(name = "采购成本价", width = 25,height = 50,orderNum = "11")
    private String costPriceStr;
    @Excel(name = "采购成本金额", width = 25,height = 50,orderNum = "12")
    private String totalCostPriceStr;


    /**
     * 可用库存
     */
    private BigDecimal totalQtyStorage;
    /**
     * String copy that is not exported, like lastThreeMonthAveStr and turnoverStr.
     */
    private String totalQtyStorageStr;


    /**
     * 近三个月平均销量
     */
    private BigDecimal lastThreeMonthAve;
    private String lastThreeMonthAveStr;

    /**
     * 周转量
     */
    private BigDecimal turnover;
    private String turnoverStr;


    /**
     * 寄售成本价、寄售数量
     */
    private List<OcPurchaseDemandGoodsStockDTO> sgCostPriceList;
    /**
     * A sum kept beside its list; nothing here keeps the two in step, so whoever fills the list
     * sets the total.
     */
    private BigDecimal sumSgCostPrice;


    /**
     * 寄售成本金额、寄售数量
     */
    private List<OcPurchaseDemandGoodsStockDTO> sgTotalCostPriceList;
    private BigDecimal sumSgTotalCostPrice;


    /**
     * 近三个月平均销量、寄售数量
     */
    private List<OcPurchaseDemandGoodsStockDTO> lastThreeMonthAveList;
    private BigDecimal sumLastThreeMonthAve;


    /**
     * 可用库存、寄售数量
     */
    private List<OcPurchaseDemandGoodsStockDTO> totalQtyStorageList;
    /**
     * Set by the caller like the other sums.
     */
    private BigDecimal sumTotalQtyStorage;





}
