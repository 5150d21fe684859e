// Stand-in for the maker's integration service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.integration.sap.client.model.response;

import com.valsalin.integration.sap.client.model.enums.SapCloudPayStatus;
import lombok.Data;

@Data
public class SapCloudSelectOrderResponse {
    private SapCloudPayStatus sapCloudPayStatus;
    private String salesDocument;
    private String overallSDProcessStatus;
}
