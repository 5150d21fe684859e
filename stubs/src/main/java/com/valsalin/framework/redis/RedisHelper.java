// Stand-in for the maker's framework class (the framework can't be had): static access to the String Redis template.
package com.valsalin.framework.redis;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisHelper {

    private static StringRedisTemplate redisTemplate;

    public RedisHelper(StringRedisTemplate stringRedisTemplate) {
        redisTemplate = stringRedisTemplate;
    }

    public static RedisTemplate<String, String> getRedisTemplate() {
        return redisTemplate;
    }
}
