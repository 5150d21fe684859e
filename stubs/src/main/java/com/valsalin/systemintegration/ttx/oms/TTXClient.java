// Stand-in for the maker's TTX OMS client (TTX is a whole server that can't be had): calls are logged and succeed.
package com.valsalin.systemintegration.ttx.oms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valsalin.systemintegration.ttx.oms.request.TTXReturnOrderCreateRequest;
import com.valsalin.systemintegration.ttx.oms.response.TTXApiResponse;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class TTXClient {

    public TTXApiResponse<JSONArray> executeReturnOrderCreate(String serverAddress, String appKey, String appSecret, TTXReturnOrderCreateRequest request) {
        log.info("stand-in TTXClient.executeReturnOrderCreate {} {} {}", serverAddress, appKey, JSON.toJSONString(request));
        TTXApiResponse<JSONArray> response = new TTXApiResponse<>();
        response.setCode("0");
        response.setMsg("success");
        return response;
    }
}
