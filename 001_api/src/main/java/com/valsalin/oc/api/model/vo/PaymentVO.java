package com.valsalin.oc.api.model.vo;

import com.valsalin.oc.api.model.vo.payment.PaymentVo;
import lombok.Data;

import java.util.List;

/**
 * 支付信息
 */
@Data
public class PaymentVO {

    /**
     * 支付信息
     */
    private List<PaymentVo> paymentVoList;

}
