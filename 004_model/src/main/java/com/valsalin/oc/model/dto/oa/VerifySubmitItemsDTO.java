/*
 * Holds one order line: a SKU id, an integer quantity and type, and BigDecimal amounts so money
 * keeps exact decimal values; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class VerifySubmitItemsDTO {

    private Long skuId;
    private Integer skuQty;
    private BigDecimal supplyPrice;
    private BigDecimal totalMoney;
    private Integer type;
    private BigDecimal unitPrice;
    private BigDecimal discount;
    private BigDecimal discountMoney;
}
