/*
 * Has the same fields, names and types as PaymentOrderDTO.
 */
package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

import java.util.List;

@Data
public class PaymentOrderVO {

    /**
     * 支付流水号
     */
    private List<String> tradeOrderNoList;

    private List<Long> ocOrderInfoIdList;

    private List<String> batchNoList;

    /**
     * 订单金额
     */
    private String orderPrice;

    /**
     * 付款有效期
     */
    private Long payValidTime;

    /**
     * 付款码图片
     */
    private List<String> fileUrlList;

    /**
     * 二维码
     */
    private List<String> payCodeList;
}
