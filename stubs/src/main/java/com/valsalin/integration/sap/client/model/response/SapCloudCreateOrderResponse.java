// Stand-in for the maker's integration service class (its client library can't be had): data only passed around by the order centre.
package com.valsalin.integration.sap.client.model.response;

import lombok.Data;

@Data
public class SapCloudCreateOrderResponse {
}
