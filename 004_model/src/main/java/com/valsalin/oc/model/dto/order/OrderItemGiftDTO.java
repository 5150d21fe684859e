/*
 * Describes one gift item as an Excel row of brand, category, product name, spec, SKU code,
 * barcode, quantity, counter price, supply price and unit; unlike OrderItemDTO it has no order,
 * customer, salesperson or total columns.
 */
package com.valsalin.oc.model.dto.order;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderItemGiftDTO {
    //商品品牌
    @Excel(name = "商品品牌")
    private String psBrandName;
    //商品类目
    @Excel(name = "商品类目")
    private String psCategoryName;
    //商品名称
    @Excel(name = "商品名称")
    private String psSpuName;
    //商品规格名称
    @Excel(name = "商品规格名称")
    private String psSkuName;
    //商品SKU编码
    @Excel(name = "商品SKU编码")
    private String psSkuCode;
    //商品条码
    @Excel(name = "商品条码")
    private String psBarCode;
    //商品数量
    @Excel(name = "数量")
    private Integer skuQty;
    //专柜价格
    @Excel(name = "专柜价格")
    private BigDecimal psCounterPrice;
    //供货价
    @Excel(name = "供货价")
    private BigDecimal psSupplyPrice;
    //单位
    @Excel(name = "单位")
    private String psUnit;
}
