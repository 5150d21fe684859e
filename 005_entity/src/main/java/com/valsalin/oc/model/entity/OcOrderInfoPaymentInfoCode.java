package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

/**
 * <p>
 * 订单支付信息-支付流水编码
 * </p>
 */
@TableName("oc_order_info_payment_info_code")
@Data
public class OcOrderInfoPaymentInfoCode extends BaseDo {

    /**
     * oc_order_info_payment_info id
     */
    private Long ocOrderInfoPaymentInfoId;

    /**
     * oc_order_info id
     */
    private Long ocOrderInfoId;

    /**
     * 支付流水编码
     */
    private String payCode;
}
