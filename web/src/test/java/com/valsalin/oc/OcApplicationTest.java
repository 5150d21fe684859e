/*
 * Boots the shared test context and checks three things: the database answers a query, Redis
 * stores and returns a value, and both log aspects and the log listener exist as beans.
 */
package com.valsalin.oc;

import com.valsalin.oc.log.aspect.LogAspect;
import com.valsalin.oc.log.aspect.RefundAspect;
import com.valsalin.oc.log.event.LogListener;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

@OcTest
class OcApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void startsAgainstMariaDbAndRedis() {
        assertEquals(1, context.getBean(JdbcTemplate.class).queryForObject("select 1", Integer.class));
        StringRedisTemplate redis = context.getBean(StringRedisTemplate.class);
        // Writes and then reads one fixed key, so every rerun simply overwrites the same entry.
        redis.opsForValue().set("oc:start-test", "up");
        assertEquals("up", redis.opsForValue().get("oc:start-test"));
        // getBean throws when no such bean exists, so these three lines fail the test without an
        // assert.
        context.getBean(LogAspect.class);
        context.getBean(RefundAspect.class);
        context.getBean(LogListener.class);
    }
}
