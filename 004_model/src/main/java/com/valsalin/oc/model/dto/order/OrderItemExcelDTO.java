/*
 * Nests an order's item rows under one set of order number, customer and salesperson columns for
 * easypoi Excel mapping.
 */
package com.valsalin.oc.model.dto.order;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelCollection;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class OrderItemExcelDTO {
    //订单编号
    @Excel(name = "订单编号")
    private String tradeOrderNo;
    //客户
    @Excel(name = "客户")
    private String cusCustomerName;
    //业务员
    @Excel(name = "业务员")
    private String orgSalesmanName;

    /**
     * Starts as an empty list rather than null, so an order without items still maps.
     */
    @ExcelCollection(name = "rty")
    List<OrderItemDTO> orderItemDTOList = new ArrayList<>();
}
