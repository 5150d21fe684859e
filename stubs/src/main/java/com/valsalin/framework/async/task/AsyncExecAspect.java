// Stand-in for the maker's framework part (the framework can't be had): runs @AsyncExec methods on a background pool with the
// caller's user on the worker thread, keeping a small task record (Redis hash valsalin:stub:task:<id>: title, type, status
// running / finished / failed, result) whose id goes to the method's TaskAware argument; an ApiResponse method answers at once
// that the task was started, with the task id in its desc.
package com.valsalin.framework.async.task;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.async.task.annotation.AsyncExec;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.LoginUserInfoHelper;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.alibaba.fastjson.JSON;
import com.valsalin.framework.model.TaskAware;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@Aspect
@Component
public class AsyncExecAspect implements DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(AsyncExecAspect.class);

    /** The task record of a task id: a Redis hash under this prefix. */
    public static final String TASK_KEY = "valsalin:stub:task:";

    private final GateWayWebAuthService gateWayWebAuthService;
    private final StringRedisTemplate redis;
    private final ExecutorService executor;

    public AsyncExecAspect(GateWayWebAuthService gateWayWebAuthService, StringRedisTemplate redis, @Value("${valsalin.stub.async.pool-size:4}") int poolSize) {
        this.gateWayWebAuthService = gateWayWebAuthService;
        this.redis = redis;
        AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(poolSize, r -> {
            Thread thread = new Thread(r, "async-exec-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    @Around("@annotation(asyncExec)")
    public Object around(ProceedingJoinPoint point, AsyncExec asyncExec) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        Long taskId = redis.opsForValue().increment(TASK_KEY + "id");
        String key = TASK_KEY + taskId;
        redis.opsForHash().putAll(key, Map.of("title", asyncExec.value(), "type", asyncExec.type(), "status", "running"));
        for (Object arg : point.getArgs()) {
            if (arg instanceof TaskAware taskAware) {
                taskAware.setTaskId(taskId);
            }
        }
        executor.execute(() -> {
            LoginUserInfoHelper.setLoginUserInfoThreadLocal(user);
            try {
                Object result = point.proceed();
                boolean failed = result instanceof ApiResponse<?> response && !response.isSuccess();
                redis.opsForHash().putAll(key, Map.of("status", failed ? "failed" : "finished", "result", JSON.toJSONString(result)));
                log.info("async task [{}] {} finished: {}", asyncExec.value(), taskId, result);
            } catch (Throwable e) {
                redis.opsForHash().putAll(key, Map.of("status", "failed", "result", String.valueOf(e.getMessage())));
                log.error("async task [{}] {} failed", asyncExec.value(), taskId, e);
            } finally {
                LoginUserInfoHelper.removeLoginUserInfoThreadLocal();
            }
        });
        Class<?> returnType = ((MethodSignature) point.getSignature()).getReturnType();
        return ApiResponse.class.isAssignableFrom(returnType) ? ApiResponse.successMsg(asyncExec.value() + "任务已提交，后台执行中，任务id：" + taskId) : null;
    }

    @Override
    public void destroy() {
        executor.shutdown();
    }
}
