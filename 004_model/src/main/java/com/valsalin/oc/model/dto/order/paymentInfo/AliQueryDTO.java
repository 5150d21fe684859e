/*
 * Wraps the trade-query result under a field named after its enclosing key.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

@Data
public class AliQueryDTO {
    private AliPayTradeQueryResponse alipay_trade_query_response;

}
