// Stand-in for the maker's dynamicform cache (its library can't be had): dictionaries cached in Redis hashes (one per group, field = value code), filled on a miss from seed/DictRedisRepository.json.
package com.valsalin.dynamicform.dao.repository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.model.dto.DictValue;
import com.valsalin.stubs.remote.RemoteStandIn;
import lombok.RequiredArgsConstructor;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Component
@RequiredArgsConstructor
public class DictRedisRepository {

    private static final String KEY = "dynamicform:dict:";
    private final StringRedisTemplate redisTemplate;

    public List<DictValue> selectDictValueListByCode(String groupCode) {
        Map<Object, Object> cached = redisTemplate.opsForHash().entries(KEY + groupCode);
        List<DictValue> values = new ArrayList<>();
        if (cached.isEmpty()) {
            List<JSONObject> seed = RemoteStandIn.records(getClass().getSimpleName(), "selectDictValueListByCode", groupCode);
            for (JSONObject record : seed == null ? List.<JSONObject>of() : seed) {
                DictValue value = record.toJavaObject(DictValue.class);
                redisTemplate.opsForHash().put(KEY + groupCode, value.getValueCode(), JSON.toJSONString(value));
                values.add(value);
            }
        } else {
            cached.values().forEach(json -> values.add(JSON.parseObject((String) json, DictValue.class)));
        }
        return values;
    }

    public DictValue selectByGroupCodeValueCode(String groupCode, String valueCode) {
        Object json = redisTemplate.opsForHash().get(KEY + groupCode, String.valueOf(valueCode));
        if (json != null) {
            return JSON.parseObject((String) json, DictValue.class);
        }
        return selectDictValueListByCode(groupCode).stream()
                .filter(value -> String.valueOf(valueCode).equals(value.getValueCode())).findFirst().orElse(null);
    }
}
