/*
 * Binds task settings from valsalin.oc.task. levelString and maxDelayLevel default to empty, while
 * the toFc limit and fail count default to 200 and 6.
 */
package com.valsalin.oc.service.config;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
public class TaskConfig {

    @Value("${valsalin.oc.task.levelString:}")
    private String levelString;

    @Value("${valsalin.oc.task.maxDelayLevel:}")
    private Integer maxDelayLevel;

    @Value("${valsalin.oc.task.toFc.limitNum:200}")
    private Integer toFcLimitNum;

    @Value("${valsalin.oc.task.toFc.failCount:6}")
    private Integer toFcFailCount;
}
