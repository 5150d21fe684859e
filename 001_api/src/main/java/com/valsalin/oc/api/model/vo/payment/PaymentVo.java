package com.valsalin.oc.api.model.vo.payment;

import lombok.Data;

/**
 * 付款记录
 */
@Data
public class PaymentVo {
}
