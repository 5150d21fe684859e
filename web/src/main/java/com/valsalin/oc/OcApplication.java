package com.valsalin.oc;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication(scanBasePackages = "com.valsalin")
@EnableFeignClients(basePackages = "com.valsalin.oc.api")
@MapperScan({"com.valsalin.oc.dao.mapper", "com.valsalin.oc.log.dao"})
public class OcApplication {

    public static void main(String[] args) {
        SpringApplication.run(OcApplication.class, args);
    }
}
