/*
 * Wraps one PurchaseDemandTableKey row as the goods details.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

@Data
public class PurchaseDemandDetails {

    private PurchaseDemandTableKey goodsDetails;
}
