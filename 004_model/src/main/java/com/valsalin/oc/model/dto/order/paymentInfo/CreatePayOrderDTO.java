package com.valsalin.oc.model.dto.order.paymentInfo;

import lombok.Data;

/**
 * 创建支付订单dto
 */
@Data
public class CreatePayOrderDTO {


    /**
     * 资金单id
     */
    private Long ocOrderInfoPaymentInfoId;

    /**
     * 内容
     */
    private String content;


    /**
     * 支付有效期
     */
    private Long payValidTime;

}
