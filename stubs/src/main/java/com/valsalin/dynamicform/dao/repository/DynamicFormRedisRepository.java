// Stand-in for the maker's dynamicform cache (its library can't be had): form table metadata cached in Redis, filled on a miss from seed/DynamicFormRedisRepository.json.
package com.valsalin.dynamicform.dao.repository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.model.dto.FormTable;
import com.valsalin.stubs.remote.RemoteStandIn;
import lombok.RequiredArgsConstructor;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.List;

@Component
@RequiredArgsConstructor
public class DynamicFormRedisRepository {

    private static final String KEY = "dynamicform:form_table:";
    private final StringRedisTemplate redisTemplate;

    public FormTable selectFormTable(String tableName, String formCode) {
        String key = KEY + tableName + (formCode == null ? "" : ":" + formCode);
        String json = redisTemplate.opsForValue().get(key);
        if (json == null) {
            List<JSONObject> seed = formCode == null ? RemoteStandIn.records(getClass().getSimpleName(), "selectFormTable", tableName)
                    : RemoteStandIn.records(getClass().getSimpleName(), "selectFormTable", tableName, formCode);
            if (seed == null || seed.isEmpty()) {
                return null;
            }
            json = seed.get(0).toJSONString();
            redisTemplate.opsForValue().set(key, json);
        }
        return JSON.parseObject(json, FormTable.class);
    }
}
