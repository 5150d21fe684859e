// Stand-in for the maker's framework class (the framework can't be had): Redis cache of base data kept as JSON text.
package com.valsalin.framework.data.dao.repository;

import com.alibaba.fastjson.JSON;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Repository;

import java.time.Duration;

@Repository
public class DataRedisRepository {

    private final StringRedisTemplate redisTemplate;

    @Value("${valsalin.stub.base-data.ttl-minutes:60}")
    private long ttlMinutes;

    public DataRedisRepository(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public String selectBaseData(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void saveBaseDataRedis(Object value, String key) {
        redisTemplate.opsForValue().set(key, JSON.toJSONString(value), Duration.ofMinutes(ttlMinutes));
    }
}
