// Stand-in for the maker's integration client class (its library can't be had): reply of a SAP Cloud write call.
package com.valsalin.integration.sap.client.model.response;

import lombok.Data;

@Data
public class InvokeSapCloudResponse<T> {
    private boolean succeed;
    private String message;
    private T content;

    public boolean success() {
        return succeed;
    }
}
