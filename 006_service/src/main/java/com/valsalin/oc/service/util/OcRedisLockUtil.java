/*
 * Acquires and releases Redis-based reentrant locks without waiting, turning contention and
 * release failures into IllegalArgumentException with user-facing messages. batchLockOrder locks
 * several orders in sequence and hands the acquired locks back through the caller's list.
 */
package com.valsalin.oc.service.util;

import com.google.common.base.Throwables;
import com.valsalin.framework.redis.lock.RedisReentrantLock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class OcRedisLockUtil {

    private static RedisReentrantLock getReentrantLock(String lockKey) {
        // Each call builds a new lock object for the key.
        return new RedisReentrantLock(lockKey, 0, 20 * 60 * 1000);
    }

    /**
     * Never waits: a held lock throws IllegalArgumentException with errorMsg. If the thread is
     * interrupted, the interrupt flag is restored and IllegalArgumentException with errorMsg is thrown.
     */
    public static RedisReentrantLock lock(String lockKey, String errorMsg) {
        RedisReentrantLock redisLock = getReentrantLock(lockKey);
        try {
            if (!redisLock.tryLock(0L, TimeUnit.SECONDS)) {
                throw new IllegalArgumentException(errorMsg);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalArgumentException(errorMsg, e);
        }
        return redisLock;
    }

    public static void unlock(RedisReentrantLock lock, String lockKey, Logger log, String className) {
        try {
            lock.unlock();
        } catch (Exception e) {
            // The caller's logger and class name show where the release failed, and the full stack
            // trace is logged as text before the rethrow.
            log.error("订单中心释放锁失败,className:{},lockKey:{},errorMsg:{}", className, lockKey, Throwables.getStackTraceAsString(e));
            throw new IllegalArgumentException("释放锁失败，请联系管理员！");
        }
    }

    /**
     * 批量锁定销售单
     *
     * @param orderIds
     * @return java.util.List<java.lang.String>
     */
    public static List<String> batchLockOrder(List<Long> orderIds, List<RedisReentrantLock> lockList) {
        List<String> lockKeyList = new ArrayList<>();

        for (Long orderInfoId : orderIds) {
            // No separator between prefix and id: order 42 gets key "oc:oc_order_info42".
            String lockKey = "oc:oc_order_info" + orderInfoId;
            RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前订单正在操作中，请稍后重试...");
            lockKeyList.add(lockKey);
            // Locks are appended as they are acquired; if a later order is already locked, lock
            // throws and the earlier locks in lockList stay held, so the caller must release them.
            lockList.add(lock);
        }

        // Keys are appended in the same order as the locks added to lockList, one per order.
        return lockKeyList;
    }
}
