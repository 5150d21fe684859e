/*
 * Row of oc_order_info_payment_info_receipt that links a receipt URL and a type string to both an
 * order and one of that order's payment records. MyBatis-Plus maps it and Lombok generates
 * accessors, equals, hashCode and toString.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 订单主表-收款凭证
 */
@Data
@TableName("oc_order_info_payment_info_receipt")
public class OrderInfoPaymentInfoReceipt extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 订单id */
    private Long ocOrderInfoId;

    /** 订单支付信息id */
    private Long paymentInfoId;

    /** 凭证地址 */
    private String url;

    /** 类型 */
    private String type;
}
