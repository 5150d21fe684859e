// Stand-in for the maker's framework class (the framework can't be had): the AES key of encrypted columns.
package com.valsalin.framework.security.encrypt.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EncryptConfig {

    @Value("${valsalin.security.encrypt.key:}")
    private String key;

    public String getKey() {
        return key;
    }
}
