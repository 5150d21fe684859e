/*
 * Describes one outbound batch, with its code, production and expiry dates held as strings, and
 * its quantity.
 */
package com.valsalin.oc.model.dto.order.logistics;

import lombok.Data;

@Data
public class OrderInfoOutEffectiveDTO {
    private String batchCode;
    private String productDate;
    private String expireDate;
    private Integer qty;

    /**
     * 批次展示文本：批次号、效期与数量
     */
    @Override
    public String toString() {
        // The label joins batchCode, expireDate and qty, leaves out productDate, and prints any
        // null field as "null".
        return "\u6279\u6b21: " + batchCode + " \u3010" + expireDate + "\u3011 \u6570\u91cf: " + qty;
    }
}
