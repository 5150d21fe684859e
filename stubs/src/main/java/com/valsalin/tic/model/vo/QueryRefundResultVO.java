// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.vo;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class QueryRefundResultVO implements Serializable {

    private String result;
    private String outTradeNo;
    private BigDecimal refundFee;
}
