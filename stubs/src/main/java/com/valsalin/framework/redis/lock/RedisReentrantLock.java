// Stand-in for the maker's framework class (the framework can't be had): distributed lock on a Redis key (set-if-absent with
// a lease, owner-checked release); the same thread may take the same key again and must release it as often.
package com.valsalin.framework.redis.lock;

import com.valsalin.framework.redis.RedisHelper;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class RedisReentrantLock {

    private static final String NODE = UUID.randomUUID().toString();
    private static final ThreadLocal<Map<String, Integer>> HELD = ThreadLocal.withInitial(HashMap::new);
    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    private final String key;
    private final long retryMs;
    private final long leaseMs;

    /** retryMs: pause between attempts while tryLock waits (100 ms when not above 0); leaseMs: lock lifetime. */
    public RedisReentrantLock(String key, int retryMs, int leaseMs) {
        this.key = key;
        this.retryMs = retryMs > 0 ? retryMs : 100;
        this.leaseMs = leaseMs;
    }

    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        Map<String, Integer> held = HELD.get();
        if (held.containsKey(key)) {
            held.merge(key, 1, Integer::sum);
            return true;
        }
        RedisTemplate<String, String> redis = RedisHelper.getRedisTemplate();
        long deadline = System.currentTimeMillis() + unit.toMillis(time);
        while (true) {
            if (Boolean.TRUE.equals(redis.opsForValue().setIfAbsent(key, owner(), Duration.ofMillis(leaseMs)))) {
                held.put(key, 1);
                return true;
            }
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            Thread.sleep(Math.min(retryMs, Math.max(1, deadline - System.currentTimeMillis())));
        }
    }

    public void unlock() {
        Map<String, Integer> held = HELD.get();
        Integer count = held.get(key);
        if (count == null) {
            throw new IllegalMonitorStateException("lock " + key + " is not held by this thread");
        }
        if (count > 1) {
            held.put(key, count - 1);
            return;
        }
        held.remove(key);
        RedisHelper.getRedisTemplate().execute(RELEASE, Collections.singletonList(key), owner());
    }

    private static String owner() {
        return NODE + ":" + Thread.currentThread().getId();
    }
}
