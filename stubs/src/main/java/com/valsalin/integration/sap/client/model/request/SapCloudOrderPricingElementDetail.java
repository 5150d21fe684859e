// Stand-in for the maker's integration service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.integration.sap.client.model.request;

import lombok.Data;

@Data
public class SapCloudOrderPricingElementDetail {
    private String conditionType;
    private String conditionRateValue;
    private String conditionQuantity;
    private String conditionQuantityUnit;
}
