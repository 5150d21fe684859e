package com.valsalin.oc.api.model.vo.order;

import com.valsalin.oc.api.model.vo.refund.PaymentAndReturnPaymentVO;
import com.valsalin.oc.api.model.vo.refund.SalesReturnCapitalVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 退款信息
 */
@Data
public class SalesReturnRefundVO {
    /**
     * 退货金额
     */
    private BigDecimal returnMoney;
    /**
     * 退款币种
     */
    private Integer currencyType;
    /**
     * 退款方式
     */
    private Integer refundType;
    /**
     * 退款账户列表
     */
    private List<SalesReturnCapitalVO> salesReturnCapitalVOList;
    /**
     * 线上仅退款退回用户账户列表
     */
    List<PaymentAndReturnPaymentVO> paymentAndReturnPaymentVOList;
}
