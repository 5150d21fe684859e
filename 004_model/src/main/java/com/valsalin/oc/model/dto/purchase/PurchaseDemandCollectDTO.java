/*
 * Collected demand line for one SKU code, with recommended replenishment and predicted purchase
 * quantities.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

@Data
public class PurchaseDemandCollectDTO {

    private Long id;
    private Long collectId;
    private String code;
    private String psSkuCode;
    private Integer recommendReplenishQty;
    private Integer predictedPurchaseQty;
}
