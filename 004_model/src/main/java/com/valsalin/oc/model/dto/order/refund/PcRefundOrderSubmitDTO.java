/*
 * Carries an after-sales refund request for one or more orders. Bean validation rejects it when
 * the reason, explanation or source is null.
 */
package com.valsalin.oc.model.dto.order.refund;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.util.List;

@Data
public class PcRefundOrderSubmitDTO {


    /**
     * Neither the single id nor the id list has a constraint, so validation alone does not require
     * either one.
     */
    private Long orderInfoId;
    
    /**
     * Used alongside or in place of orderInfoId to cover several orders in one submission.
     */
    private List<Long> orderInfoIds;

    /**
     * 退款原因
     */
    @NotNull(message = "退款原因不能为空！")
    private Integer refundReason;

    /**
     * 退货原因说明
     */
    private String refundReasonDesc;

    /**
     * 退货说明
     */
    @NotNull(message = "退款说明不能为空！")
    private String refundExplain;

    /**
     * 附件地址
     */
    private List<String> fileList;

    /**
     * 退货类型
     */
    private Integer refundType;


    /**
     * 售后来源
     */
    @NotNull(message = "售后来源不能为空")
    private Integer source;

}
