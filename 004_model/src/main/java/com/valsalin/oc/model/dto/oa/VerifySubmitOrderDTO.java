/*
 * Holds order header values: integer codes and ids, a String isAmendUnitPrice and a Long
 * afterSalesOrderId; Lombok @Data generates accessors.
 */
package com.valsalin.oc.model.dto.oa;

import lombok.Data;

@Data
public class VerifySubmitOrderDTO {
    private Integer orderType;
    private Integer cusCustomerId;
    private Integer orgSalesmanId;
    private Integer specialGift;
    private String isAmendUnitPrice;
    private Long afterSalesOrderId;
}
