/*
 * Flat holder for a trade-query reply whose snake_case fields let a JSON mapper bind keys by name.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

@Data
public class AliPayTradeQueryResponse {
    private String code;
    private String msg;
    private String buyer_logon_id;
    private String buyer_pay_amount;
    private String buyer_user_id;
    private String buyer_user_type;
    private String invoice_amount;
    private String out_trade_no;
    private String point_amount;
    private String receipt_amount;
    private String send_pay_date;
    /**
     * Amounts and dates stay text, so parse them before arithmetic or comparison.
     */
    private String total_amount;
    private String trade_no;
    private String trade_status;

}
