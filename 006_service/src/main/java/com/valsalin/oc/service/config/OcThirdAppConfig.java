/*
 * Holds the ttx server address, app key and app secret, each injected from a valsalin.oc.ttx
 * property with no default.
 */
package com.valsalin.oc.service.config;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Data
@Component
public class OcThirdAppConfig {

    @Value("${valsalin.oc.ttx.url}")
    private String ttxServerAddress;

    @Value("${valsalin.oc.ttx.appKey}")
    private String ttxAppKey;

    @Value("${valsalin.oc.ttx.appSecret}")
    private String ttxAppSecret;
}
