/*
 * Starts the order centre as a Spring Boot service: the JVM default time zone is set when the
 * class loads, before main runs; beans are scanned from every com.valsalin package; async
 * execution and Feign clients under com.valsalin.oc.api are enabled; MyBatis mappers come from two
 * packages; and two beans are added, a named async pool and a plain RestTemplate.
 */
package com.valsalin.oc;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.task.ThreadPoolTaskExecutorBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;

import java.util.TimeZone;

@SpringBootApplication(scanBasePackages = "com.valsalin")
@EnableAsync
@EnableFeignClients(basePackages = "com.valsalin.oc.api")
@MapperScan({"com.valsalin.oc.dao.mapper", "com.valsalin.oc.log.dao"})
public class OcApplication {

    static {
        // The zone the code names (@JsonFormat, spring.jackson.time-zone); the database session follows it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    public static void main(String[] args) {
        SpringApplication.run(OcApplication.class, args);
    }

    /**
     * The pool that {@code @Async("asyncPoolTaskExecutor")} names.
     */
    @Bean
    public ThreadPoolTaskExecutor asyncPoolTaskExecutor(ThreadPoolTaskExecutorBuilder builder) {
        // The builder carries Spring Boot's spring.task.execution settings, so only the thread
        // name prefix is set here.
        return builder.threadNamePrefix("async-pool-").build();
    }

    /**
     * The client that {@code HttpRequestUtil} injects.
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
