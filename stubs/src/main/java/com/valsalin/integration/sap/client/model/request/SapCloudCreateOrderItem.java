// Stand-in for the maker's integration service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.integration.sap.client.model.request;

import lombok.Data;

@Data
public class SapCloudCreateOrderItem {
    private String batch;
    private String salesOrderItem;
    private String material;
    private String productionPlant;
    private String storageLocation;
    private String transactionCurrency;
    private String requestedQuantity;
    private String requestedQuantityUnit;
    private SapCloudCreateOrderItemPrice orderItemPrice;
}
