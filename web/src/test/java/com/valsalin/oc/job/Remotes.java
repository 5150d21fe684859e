/*
 * Swaps the remote interface held in a bean's field for a JDK proxy while a block runs, then puts
 * the real object back. failing and recording both go through run. The proxy can answer
 * ApiResponse.failed for one method and record that method's arguments, and otherwise passes each
 * call on to the real object.
 */
package com.valsalin.oc.job;

import com.valsalin.framework.api.model.ApiResponse;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Predicate;

/** While a block runs, the remote interface held by a bean's field answers "failed" for one method (when asked), or records its calls. */
public final class Remotes {

    private Remotes() {
    }

    static void failing(Object bean, String field, String method, Predicate<Object[]> when, Runnable block) {
        run(bean, field, method, when, null, block);
    }

    public static void recording(Object bean, String field, String method, List<Object[]> calls, Runnable block) {
        run(bean, field, method, args -> false, calls, block);
    }

    /**
     * getTargetObject unwraps a Spring proxy, so the field is read and set on the bean itself. The
     * fake implements only the first interface of the field's class and matches by method name, so
     * every overload is caught.
     */
    private static void run(Object bean, String field, String method, Predicate<Object[]> fail, List<Object[]> calls, Runnable block) {
        Object target = AopTestUtils.getTargetObject(bean);
        Object real = ReflectionTestUtils.getField(target, field);
        Class<?> api = real.getClass().getInterfaces()[0];
        Object fake = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (p, m, args) -> {
            if (m.getName().equals(method)) {
                if (calls != null) {
                    calls.add(args);
                }
                if (fail.test(args)) {
                    return ApiResponse.failed("stand-in down");
                }
            }
            try {
                return m.invoke(real, args);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause lets callers see the real object's own exception.
                throw e.getCause();
            }
        });
        ReflectionTestUtils.setField(target, field, fake);
        try {
            block.run();
        } finally {
            // Restored in finally, so a failing block cannot leave the fake in place.
            ReflectionTestUtils.setField(target, field, real);
        }
    }
}
