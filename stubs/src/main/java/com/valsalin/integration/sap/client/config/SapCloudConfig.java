// Stand-in for the maker's integration client config (its library can't be had): the SAP Cloud connection the client is built with.
package com.valsalin.integration.sap.client.config;

import org.springframework.stereotype.Component;

@Component
public class SapCloudConfig {
}
