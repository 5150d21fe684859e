package com.valsalin.oc.model.dto.order.refund;

import lombok.Data;

/**
 * @Description 交易单明细数据
 */
@Data
public class RefundItemOrderLinesDTO {

    /**
     * 交易单明细
     */
    private String orderLineNo;

    /**
     * 交易单数量
     */
    private Integer qty;

}
