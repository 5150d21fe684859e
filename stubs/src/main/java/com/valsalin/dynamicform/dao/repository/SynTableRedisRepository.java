// Stand-in for the maker's dynamicform cache (its library can't be had): system configs/parameters cached in Redis hashes, filled on a miss from seed/SynTableRedisRepository.json,
// whose ${...} placeholders (e.g. an address on ${server.port}) are resolved against the settings on each read.
package com.valsalin.dynamicform.dao.repository;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.stubs.remote.RemoteStandIn;
import lombok.RequiredArgsConstructor;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.List;

@Component
@RequiredArgsConstructor
public class SynTableRedisRepository {

    private final StringRedisTemplate redisTemplate;
    private final Environment environment;

    public String getSystemConfigValue(String key) {
        return select("dynamicform:system_config", "getSystemConfigValue", key);
    }

    public String getSystemParameter(String key) {
        return select("dynamicform:system_parameter", "getSystemParameter", key);
    }

    private String select(String hash, String method, String key) {
        if (key == null) {
            return null;
        }
        Object value = redisTemplate.opsForHash().get(hash, key);
        if (value == null) {
            List<JSONObject> seed = RemoteStandIn.records(getClass().getSimpleName(), method, key);
            value = seed == null || seed.isEmpty() ? null : seed.get(0).getString("value");
            if (value != null) {
                redisTemplate.opsForHash().put(hash, key, value);
            }
        }
        return value == null ? null : environment.resolvePlaceholders((String) value);
    }
}
