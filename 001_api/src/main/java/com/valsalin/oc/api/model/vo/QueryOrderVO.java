/*
 * Holds one order's query result as a mutable bean with customer identity, returnable carriage and
 * money amounts as BigDecimal, and integer type codes; Lombok @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.valsalin.oc.api.model.vo;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class QueryOrderVO {

    private Long id;

    private String tradeOrderNo;

    private Long cusCustomerId;

    private String cusCustomerCode;

    private String cusCustomerThirdCode;

    private String cusCustomerName;

    private BigDecimal availReturnCarriage;

    private BigDecimal availReturnMoney;

    private Integer currencyType;

    private Long orgSalesmanId;

    private Long orgSalesmanDeptId;

    private Integer settleType;

    private Integer payType;

    private String customerOrderCode;

}
