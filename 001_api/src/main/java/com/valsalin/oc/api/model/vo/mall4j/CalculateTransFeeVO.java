/*
 * Freight calculation reply holding a result code and the total freight as a BigDecimal.
 */
package com.valsalin.oc.api.model.vo.mall4j;

import lombok.Data;

import java.math.BigDecimal;

/**
 * mall4j 运费计算结果
 */
@Data
public class CalculateTransFeeVO {

    /**
     * 0 成功
     */
    private Integer code;
    private BigDecimal totalTransFee;
}
