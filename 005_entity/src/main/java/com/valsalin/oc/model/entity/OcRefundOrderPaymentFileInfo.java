/*
 * Row of oc_refund_order_payment_file_info that ties one stored file path to a refund payment
 * record through ocRefundOrderPaymentInfoId, with an integer business type. MyBatis-Plus maps it
 * and Lombok generates accessors.
 */
package com.valsalin.oc.model.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.valsalin.framework.model.BaseDo;
import lombok.Data;

import java.io.Serializable;

/**
 * 退单退款凭证表
 */
@Data
@TableName("oc_refund_order_payment_file_info")
public class OcRefundOrderPaymentFileInfo extends BaseDo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 退款支付单id */
    private Long ocRefundOrderPaymentInfoId;

    /** 业务类型 */
    private Integer businessType;

    /** 文件路径 */
    private String fileUrl;
}
