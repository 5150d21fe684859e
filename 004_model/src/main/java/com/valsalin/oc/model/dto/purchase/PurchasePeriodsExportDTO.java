/*
 * Holds one row of a purchase-period export, where EasyPOI writes each field marked with @Excel as
 * a column headed by its name attribute. Each instance combines purchase-period header data
 * (period number, brand, closing date, channel, status, company, linked order, creator) with one
 * SKU's codes, prices, quantities, outbound figures and turnover. Three outbound figures come in
 * pairs: the numeric field has no @Excel and is not exported, while its String twin carries the
 * column. Those columns stay empty unless a caller fills the String twin as well as, or instead
 * of, the number.
 */
package com.valsalin.oc.model.dto.purchase;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class PurchasePeriodsExportDTO {

    /**
     * 采购期数
     */
    @Excel(name = "采购期数")
    private String purchasePeriodsNo;

    /**
     * 品牌
     */
    @Excel(name = "品牌")
    private String psBrandName;

    /**
     * 需求截止日期
     */
    @Excel(name = "需求截止日期")
    private String closingDate;

    /**
     * 渠道
     */
    @Excel(name = "渠道")
    private String channel;

    /**
     * 状态
     */
    @Excel(name = "状态")
    private String enableStatus;

    /**
     * 所属公司
     */
    @Excel(name = "所属公司")
    private String mdmBelongCompany;

    /**
     * 关联采购订单
     */
    @Excel(name = "关联采购订单")
    private String orderCode;

    /**
     * 创建者
     */
    @Excel(name = "创建者")
    private String createUserName;

    /**
     * 创建时间
     */
    @Excel(name = "创建时间")
    private Date createTime;

    /**
     * 规格编码
     */
    @Excel(name = "规格编码")
    private String psSkuCode;

    /**
     * 规格名称
     */
    @Excel(name = "规格名称")
    private String psSkuName;

    /**
     * 商品编码
     */
    @Excel(name = "商品编码")
    private String psSpuCode;

    /**
     * 商品名称
     */
    @Excel(name = "商品名称")
    private String psSpuName;

    /**
     * 商品类型
     */
    @Excel(name = "商品类型")
    private String psSpuClassify;

    /**
     * 客悦第三方编码
     */
    @Excel(name = "客悦第三方编码")
    private String psSkuThirdCode;

    /**
     * WMS第三方编码
     */
    @Excel(name="wms第三方编码")
    private String psWmsThirdPlatformCode;

    /**
     * 条形码
     */
    @Excel(name = "条形码")
    private String psBarCode;

    /**
     * 专柜价
     */
    @Excel(name = "专柜价")
    private BigDecimal psCounterPrice;

    /**
     * SKU 数量
     */
    @Excel(name = "商品数量")
    private Integer skuQty;



    /**
     * 专柜总价
     */
    @Excel(name = "专柜总价")
    private BigDecimal totalCounterPrice;

    /**
     * 实时库存量
     */
    @Excel(name = "实时库存量")
    private Integer storageQty;


    /**
     * 建议补货量
     */
    @Excel(name = "建议补货量")
    private Integer recommendReplenishQty;

    /**
     * 预计采购量
     */
    @Excel(name = "预计采购量")
    private Integer predictedPurchaseQty;


    /**
     * 前三个月平均出库量
     */
    private BigDecimal threeMonthsBeforeAvgOutQty;

    /**
     * 前三个月平均出库量
     */
    @Excel(name = "前三个月平均出库量")
    private String threeMonthsBeforeAvgOutQtyStr;

    /**
     * 上个月出库量
     */
    private Integer lastMonthOutQty;

    /**
     * 上个月出库量
     */
    @Excel(name = "上月出库量")
    private String lastMonthOutQtyStr;

    /**
     * 上年出库量
     */
    private Integer lastYearOutQty;

    /**
     * 上年出库量
     */
    @Excel(name = "上年出库量")
    private String lastYearOutQtyStr;


    /**
     * 周转
     */
    @Excel(name = "周转")
    private BigDecimal turnover;


    /**
     * 修改人
     */
    @Excel(name = "修改人")
    private String updateUserName;

    /**
     * 修改时间
     */
    @Excel(name = "修改时间")
    private Date updateTime;



}
