/*
 * Wraps backend-to-backend HTTP calls. The RestTemplate-based methods forward the caller's gateway
 * token in a token header, and doHttpRequest and exchange also send a fixed loginSystem header
 * with JSON content. Failure handling differs: doHttpRequest and getHttpRequest turn any error
 * into IllegalArgumentException, and exchange lets RestTemplate exceptions through.
 * sendPostHttpRequest uses Hutool's HttpRequest with no token header and returns the raw body.
 */
package com.valsalin.oc.service.util;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.MimeType;
import org.springframework.util.MimeTypeUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * HttpRequestUtil
 */
@Component
public class HttpRequestUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpRequestUtil.class);
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private RestTemplate restTemplate;

    /**
     * 后端调后端
     *
     * @param url
     * @param obj
     * @param serverName
     * @return
     */
    public ApiResponse<String> doHttpRequest(String url, Object obj, String serverName) {
        String token = this.gateWayWebAuthService.getCurrentRequestToken();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("loginSystem", "xqy_dms");
        headers.add("token", token);

        // The object is serialised with fastjson first, so RestTemplate sends that JSON string as
        // the body.
        HttpEntity<Object> entity = new HttpEntity(JSON.toJSONString(obj), headers);

        try {
            // The response is bound to a raw ApiResponse, so the String type argument is not
            // checked at runtime.
            return restTemplate.postForObject(url, entity, ApiResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("BizError:调用" + serverName + "失败" + e.getMessage());
            // Every failure, including HTTP error statuses raised by RestTemplate's default
            // handler, surfaces as IllegalArgumentException carrying ErrorCode:800 and the server
            // name.
            throw new IllegalArgumentException("ErrorCode:800,调用" + serverName + "失败");
        }
    }

    /**
     * get 请求调后端
     *
     * @param url
     * @return
     */
    public String getHttpRequest(String url) {
        String token = this.gateWayWebAuthService.getCurrentRequestToken();
        String str = "";
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("token", token);
            //必须属性
            HttpEntity<String> entity = new HttpEntity<>("parameters", headers);
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.GET, entity, String.class);
            // A null body throws inside the try, so it is logged and converted like any other
            // failure.
            Assert.notNull(responseEntity.getBody(),"服务调用失败");
            str = responseEntity.getBody();
        } catch (Exception e) {
            log.error("调用{}服务失败", url, e);
            // This always throws IllegalArgumentException, so the method either returns a non-null
            // body or throws; the empty initial value is never returned.
            Assert.isTrue(false,"调用服务失败");
        }

        return str;
    }

    /**
     * 通用请求方法
     *
     * @param url                  请求的url:带上请求参数
     * @param method               请求的方法:HttpMethod.POST
     * @param responseBodyType     请求返回类型:new ParameterizedTypeReference<ApiResponse<SpmsSkuBrand>>() {}
     * @param requestBody          请求参数
     * @param token
     * @param <T>
     * @param <A>
     * @return
     */
    public <T, A> T exchange(String url,
                             HttpMethod method,
                             ParameterizedTypeReference<T> responseBodyType,
                             A requestBody,
                             String token) {
        // An empty or null token falls back to getToken, which tries the gateway first and then
        // the session.
        if (StringUtils.isEmpty(token)) {
            token = getToken();
        }
        HttpHeaders headers = new HttpHeaders();
        MimeType mimeType = MimeTypeUtils.parseMimeType(MediaType.APPLICATION_JSON_VALUE);
        // Rebuilds application/json with an explicit charset, so the header reads
        // application/json;charset=UTF-8.
        MediaType mediaType = new MediaType(mimeType.getType(), mimeType.getSubtype(), StandardCharsets.UTF_8);
        headers.setContentType(mediaType);
        headers.add("token", token);
        headers.add("loginSystem", "xqy_dms");

        HttpEntity<A> entity = new HttpEntity<>(requestBody, headers);
        // Error statuses and I/O errors from RestTemplate propagate unchanged; responseBodyType
        // lets generic bodies such as ApiResponse<X> deserialize with their type argument.
        ResponseEntity<T> resultEntity = restTemplate.exchange(url, method, entity, responseBodyType);
        return resultEntity.getBody();
    }

    private String getToken() {
        // Outside a request-bound thread getRequestAttributes returns null, so the session
        // fallback needs an active request; the gateway token is fetched twice when it is
        // non-null.
        return this.gateWayWebAuthService.getCurrentRequestToken() == null ? (String) RequestContextHolder.getRequestAttributes().getAttribute("token", RequestAttributes.SCOPE_SESSION) : this.gateWayWebAuthService.getCurrentRequestToken();
    }

    public String sendPostHttpRequest(String url, String param) {
        HttpRequest httpRequest = HttpRequest.post(url);
        httpRequest.header("Content-Type", MediaType.APPLICATION_JSON_VALUE);
        httpRequest.body(param);
        // Returns the response body whatever the HTTP status; only the Content-Type header is set.
        return httpRequest.execute().body();
    }
}
