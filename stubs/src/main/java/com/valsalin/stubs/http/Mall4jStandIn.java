// Stand-in for the mall platform's freight calculation (mall4j, which can't be had), served where the system settings MALL4J_API_IP +
// MALL4J_CALC_TRANSFEE point: each request's fee is 1 per kilogram of its lines (weight × count; a line without a weight: 1 kg a piece).
package com.valsalin.stubs.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@RestController
public class Mall4jStandIn {

    @PostMapping("/stub-mall4j/calc-trans-fee")
    public List<Map<String, Object>> calculateTransFee(@RequestBody String body) {
        return JSON.parseArray(body, JSONObject.class).stream().map(request -> {
            List<JSONObject> lines = request.containsKey("itemDtoList") ? request.getJSONArray("itemDtoList").toJavaList(JSONObject.class) : List.of();
            BigDecimal fee = lines.stream().map(line -> (line.getBigDecimal("weight") == null ? BigDecimal.ONE : line.getBigDecimal("weight"))
                    .multiply(BigDecimal.valueOf(line.getIntValue("prodCount")))).reduce(BigDecimal.ZERO, BigDecimal::add);
            return Map.<String, Object>of("code", 0, "totalTransFee", fee);
        }).toList();
    }
}
