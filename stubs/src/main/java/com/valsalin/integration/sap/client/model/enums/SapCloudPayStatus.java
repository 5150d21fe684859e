// Stand-in for the maker's integration service class (its client library can't be had): enum with only the members the order centre uses.
package com.valsalin.integration.sap.client.model.enums;

public enum SapCloudPayStatus {
    PAY_SUCCESS
}
