/*
 * Request to close a purchase by id, with the reason for closing.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

@Data
public class OcPurchaseFinishDTO {

    private Long id;
    private String closeReason;
}
