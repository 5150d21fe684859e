/*
 * Carries one order line as a flat Excel row, pairing order, customer and salesperson columns with
 * product, price, quantity and total columns, each headed by its @Excel name.
 */
package com.valsalin.oc.model.dto.order;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderItemDTO {
    //订单编号
    @Excel(name = "订单编号")
    private String tradeOrderNo;
    //客户
    @Excel(name = "客户")
    private String cusCustomerName;
    //业务员
    @Excel(name = "业务员")
    private String orgSalesmanName;

    //商品条码
    @Excel(name = "商品条码")
    private String psBarCode;

    @Excel(name = "品牌名称")
    private String psBrandName;
    //商品规格名称
    @Excel(name = "商品交易规格名称")
    private String psSkuName;
    //专柜价格
    @Excel(name = "专柜价格")
    private BigDecimal psCounterPrice;
    //供货价
    @Excel(name = "供货价")
    private BigDecimal psSupplyPrice;
    //商品数量
    @Excel(name = "商品数量")
    private Integer skuQty;
    //总价
    @Excel(name = "总价")
    private BigDecimal totalMoney;

}
