/*
 * Value object pairing an express carrier's name with its waybill number; Lombok generates
 * accessors, equality and toString.
 */
package com.valsalin.oc.api.model.vo.sales;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class LogisticsVO {

    /**
     * 快递
     */
    private String expressName;

    /**
     * 运单号
     */
    private String expressNo;
}
