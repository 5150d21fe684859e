/*
 * Lombok @Data holder pairing a business id with a refund order number.
 */
package com.valsalin.oc.api.model.vo.refund;

import lombok.Data;

@Data
public class BeforeBatchCancelAuditVO {

    /**
     * 入参id
     */
    private String businessId;

    private String refundOrderNo;
}
