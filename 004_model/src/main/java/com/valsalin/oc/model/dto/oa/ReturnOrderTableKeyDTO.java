package com.valsalin.oc.model.dto.oa;

import lombok.Data;

/**
 * @desc: 退货单 明细行
 */
@Data
public class ReturnOrderTableKeyDTO {

    /**
     * 预付款和支付记录
     */
    private ReturnOrderPaymentsFormDTO refundPayments;
}
