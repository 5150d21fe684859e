// Stand-in for the maker's framework part (the framework can't be had): runs @AsyncExec methods on a background pool with the
// caller's user on the worker thread; an ApiResponse method answers at once that the task was started.
package com.valsalin.framework.async.task;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.async.task.annotation.AsyncExec;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.LoginUserInfoHelper;
import com.valsalin.framework.auth.model.LoginUserInfo;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@Aspect
@Component
public class AsyncExecAspect implements DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(AsyncExecAspect.class);

    private final GateWayWebAuthService gateWayWebAuthService;
    private final ExecutorService executor;

    public AsyncExecAspect(GateWayWebAuthService gateWayWebAuthService, @Value("${valsalin.stub.async.pool-size:4}") int poolSize) {
        this.gateWayWebAuthService = gateWayWebAuthService;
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
        executor.execute(() -> {
            LoginUserInfoHelper.setLoginUserInfoThreadLocal(user);
            try {
                Object result = point.proceed();
                log.info("async task [{}] finished: {}", asyncExec.value(), result);
            } catch (Throwable e) {
                log.error("async task [{}] failed", asyncExec.value(), e);
            } finally {
                LoginUserInfoHelper.removeLoginUserInfoThreadLocal();
            }
        });
        Class<?> returnType = ((MethodSignature) point.getSignature()).getReturnType();
        return ApiResponse.class.isAssignableFrom(returnType) ? ApiResponse.successMsg(asyncExec.value() + "任务已提交，后台执行中") : null;
    }

    @Override
    public void destroy() {
        executor.shutdown();
    }
}
