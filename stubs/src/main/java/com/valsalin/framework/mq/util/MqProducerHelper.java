// Stand-in for the maker's framework class (the framework can't be had; the broker neither): a message is pushed as JSON
// {"topic","tag","key","body"} onto the Redis list valsalin.stub.mq.list-key, which RedisMqListener reads.
package com.valsalin.framework.mq.util;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.mq.exception.SendMqException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.UUID;

@Component
public class MqProducerHelper {

    private final StringRedisTemplate redisTemplate;

    @Value("${valsalin.stub.mq.list-key:valsalin:stub:mq}")
    private String listKey;

    public MqProducerHelper(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /** Returns the message id (also its key). */
    public String sendMessage(JSONObject body, String topic, String tag) throws SendMqException {
        String key = UUID.randomUUID().toString();
        JSONObject message = new JSONObject();
        message.put("topic", topic);
        message.put("tag", tag);
        message.put("key", key);
        message.put("body", body == null ? null : body.toJSONString());
        try {
            redisTemplate.opsForList().leftPush(listKey, message.toJSONString());
        } catch (RuntimeException e) {
            throw new SendMqException("send to " + topic + "/" + tag + " failed", e);
        }
        return key;
    }
}
