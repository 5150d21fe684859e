/*
 * Holds one goods row of a purchase demand as a Lombok data object: identifiers for the product
 * and specification, prices, quantities, stock and sales figures, and per-stock breakdown lists
 * next to their totals. @Excel annotations choose which fields EasyPOI writes to a spreadsheet and
 * in which column order. Jackson's ToStringSerializer writes the marked number fields as JSON
 * strings.
 */
package com.valsalin.oc.model.dto.purchase;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class OcPurchaseDemandGoodsQueryDTO {

    private Long id;

    /**
     * 商品id
     */
    private Long psSpuId;
    /**
     * 规格id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long psSkuId;

    private Integer psMoneyType;

    private String psMainImgUrl;

    @Excel(name = "规格编码", width = 25, height = 50, orderNum = "1")
    private String psSkuCode;

    private Long psBrandId;

    private String psBrandName;

    @Excel(name = "规格名称", width = 25, height = 50, orderNum = "2")
    private String psSkuName;

    @Excel(name = "商品编码", width = 25, height = 50, orderNum = "3")
    private String psSpuCode;

    @Excel(name = "商品名称", width = 25, height = 50, orderNum = "4")
    private String psSpuName;

    /**
     * On export, replace turns the stored code into its label, so a value of 2 is written as 中小样.
     */
    @Excel(name = "商品类型", width = 25, height = 50, orderNum = "5", replace = {"正装_1", "中小样_2", "打包价_3", "组合_4","物料赠品_5"})
    private Integer psSpuClassify;

    private String psSpuClassifyStr;

    @Excel(name = "第三方编码", width = 25, height = 50, orderNum = "6")
    private String psSkuThirdCode;

    @Excel(name = "条形码", width = 25, height = 50, orderNum = "6")
    private String psBarCode;

    /**
     * Serializing BigDecimal as a string keeps its full digits in JSON.
     */
    @Excel(name = "专柜价", width = 25, height = 50, orderNum = "7")
    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal psCounterPrice;

    @Excel(name = "商品数量", width = 25, height = 50, orderNum = "8")
    private Integer skuQty;

    @Excel(name = "专柜总价", width = 25, height = 50, orderNum = "9")
    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal totalPsCounterPrice;

    @Excel(name = "备注", width = 25, height = 50, orderNum = "10")
    private String remark;

    private BigDecimal threeMonthsBeforeAvgOutQty;
    private BigDecimal lastMonthOutQty;
    private BigDecimal lastYearOutQty;
    private BigDecimal sgCostPrice;
    private String sgCostPriceStr;
    private BigDecimal sgTotalCostPrice;
    private String sgTotalCostPriceStr;
    private String psWmsThirdPlatformCode;

    private BigDecimal costPrice;

    private BigDecimal totalCostPrice;

    /**
     * The cost columns are exported from these String fields, not from costPrice and
     * totalCostPrice above.
     */
    @Excel(name = "采购成本价", width = 25, height = 50, orderNum = "11")
    private String costPriceStr;

    @Excel(name = "采购成本金额", width = 25, height = 50, orderNum = "12")
    private String totalCostPriceStr;

    private BigDecimal totalQtyStorage;

    private String totalQtyStorageStr;

    private BigDecimal lastThreeMonthAve;

    private String lastThreeMonthAveStr;
    /**
     * 周转
     */
    private BigDecimal turnover;

    private String turnoverStr;

    /**
     * Each breakdown list sits next to a matching sum field; this class only holds both values and
     * does not compute either one.
     */
    private List<OcPurchaseDemandGoodsStockDTO> sgCostPriceList;

    private BigDecimal sumSgCostPrice;

    private List<OcPurchaseDemandGoodsStockDTO> sgTotalCostPriceList;

    private BigDecimal sumSgTotalCostPrice;

    private List<OcPurchaseDemandGoodsStockDTO> lastThreeMonthAveList;

    private BigDecimal sumLastThreeMonthAve;

    private List<OcPurchaseDemandGoodsStockDTO> totalQtyStorageList;

    private BigDecimal sumTotalQtyStorage;

    private BigDecimal sumLastMonthOutQty;
    private List<OcPurchaseDemandGoodsStockDTO> lastMonthOutQtyList;

    private BigDecimal sumLastYearOutQty;

    private List<OcPurchaseDemandGoodsStockDTO> lastYearOutQtyList;

}
