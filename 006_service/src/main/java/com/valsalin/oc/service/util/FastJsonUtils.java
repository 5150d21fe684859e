/*
 * Reads an HTTP request body into a given class, unwrapping an ApiRequest envelope when its
 * jsonData is present, with one shared fastjson ParserConfig that has ASM disabled.
 */
package com.valsalin.oc.service.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.valsalin.framework.api.model.ApiRequest;

import org.springframework.http.HttpEntity;

public class FastJsonUtils {

    private static ParserConfig parseConfig;

    static {
        ParserConfig config = new ParserConfig();
        config.setAsmEnable(false);
        parseConfig = config;
    }

    /**
     * 为了支持map存储的数据进入bean
     *
     * @param httpEntity
     * @param clazz
     * @param <T>
     * @return
     *
     */
    public static <T> T parseObject(HttpEntity<String> httpEntity, Class<T> clazz) {
        // Example: {"jsonData":{"id":1}} is re-serialised from jsonData and parsed as {"id":1}; a
        // body without jsonData falls through and is parsed whole as clazz.
        ApiRequest<String> request = JSON.parseObject(httpEntity.getBody(), ApiRequest.class, parseConfig);
        if (request != null && request.getJsonData() != null) {
            Object jsonData = request.getJsonData();
            if (jsonData != null) {
                return JSON.parseObject(JSON.toJSONString(jsonData), clazz, parseConfig);
            }
        }
        String requestBody = httpEntity.getBody();
        return JSON.parseObject(requestBody, clazz, parseConfig);
    }

}
