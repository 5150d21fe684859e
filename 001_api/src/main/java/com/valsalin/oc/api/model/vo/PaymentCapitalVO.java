package com.valsalin.oc.api.model.vo;

import com.valsalin.oc.api.model.vo.order.OcPaymentInfoVO;
import com.valsalin.oc.api.model.vo.order.OrderInfoPaymentInfoReceiptVO;
import lombok.Data;

import java.util.List;

/**
 * 支付和资金信息
 */
@Data
public class PaymentCapitalVO {


    /**
     * 资金
     */
    private List<OrderInfoCapitalVO> capitalVOList;


    /**
     * 凭证
     */
    private List<OrderInfoPaymentInfoReceiptVO> voucherVOList;


    /**
     * 资金编码
     */
    private String codes;

    /**
     * 支付信息
     */
    private OcPaymentInfoVO paymentInfoVO;

}
