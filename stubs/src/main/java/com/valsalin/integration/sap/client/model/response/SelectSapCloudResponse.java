// Stand-in for the maker's integration client class (its library can't be had): reply of a SAP Cloud query.
package com.valsalin.integration.sap.client.model.response;

import lombok.Data;

@Data
public class SelectSapCloudResponse<T> {
    private boolean succeed;
    private String message;
    private T content;

    public boolean success() {
        return succeed;
    }
}
