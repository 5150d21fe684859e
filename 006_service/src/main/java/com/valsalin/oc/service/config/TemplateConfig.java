/*
 * Binds every key under valsalin.oa.template into formMap as string pairs. Because of
 * @RefreshScope the bean can be rebuilt, so refreshed configuration replaces the map.
 */
package com.valsalin.oc.service.config;

import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Data
@RefreshScope
@Component
@Configuration
@ConfigurationProperties(prefix = "valsalin.oa.template")
public class TemplateConfig {

    private Map<String, String> formMap;
}
