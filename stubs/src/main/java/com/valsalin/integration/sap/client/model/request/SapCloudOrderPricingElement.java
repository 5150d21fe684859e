// Stand-in for the maker's integration service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.integration.sap.client.model.request;

import java.util.List;
import lombok.Data;

@Data
public class SapCloudOrderPricingElement {
    private List<SapCloudOrderPricingElementDetail> orderPricingElementDetailList;
}
