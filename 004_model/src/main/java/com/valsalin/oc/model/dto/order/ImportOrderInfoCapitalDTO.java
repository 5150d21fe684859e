/*
 * One pay-way amount of an imported order, with the pay way code and its description.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class ImportOrderInfoCapitalDTO implements Serializable {

    private String payWay;
    private String payWayDesc;
    private BigDecimal amount;
}
