// Stand-in for the maker's other services (whole servers that can't be had): answers calls on their remote interfaces.
// Seed: classpath seed/<Interface simple name>.json = {"methodName": [ {record}, ... ], ...}. A method with an entry is a read:
// records matching the call's ids/codes/nos (scalar args: any property equal; DTO args: same-named property, xxxIds -> xxxId;
// an array property matches when it holds the value)
// are converted to the content type of ApiResponse<X> (a list: all matches, else the first or null). An entry of plain values,
// e.g. [true], answers its first value. No entry: a write, logged, success(null).
package com.valsalin.stubs.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@Slf4j
public class RemoteStandIn implements InvocationHandler {

    private static final Map<String, JSONObject> SEEDS = new ConcurrentHashMap<>();
    private final Class<?> api;

    public RemoteStandIn(Class<?> api) {
        this.api = api;
    }

    /** The seed records of seedName.method that match args, or null when the seed has no such method. */
    public static List<JSONObject> records(String seedName, String method, Object... args) {
        JSONArray records = seed(seedName).getJSONArray(method);
        return records == null ? null : match(records, args == null ? new Object[0] : args);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return "RemoteStandIn(" + api.getName() + ")";
            }
        }
        JSONArray raw = seed(api.getSimpleName()).getJSONArray(method.getName());
        if (raw != null && !raw.isEmpty() && !(raw.get(0) instanceof JSONObject)) {
            return ApiResponse.success(JSON.parseObject(JSON.toJSONString(raw.get(0)), contentType(method)));
        }
        List<JSONObject> matches = records(api.getSimpleName(), method.getName(), args);
        if (matches == null) {
            log.info("stand-in {}.{} {}", api.getSimpleName(), method.getName(), JSON.toJSONString(args));
            return ApiResponse.success(null);
        }
        Type type = contentType(method);
        boolean many = type instanceof Class<?> c ? Collection.class.isAssignableFrom(c) || c.isArray()
                : type instanceof ParameterizedType p && p.getRawType() instanceof Class<?> r && Collection.class.isAssignableFrom(r);
        Object content = many ? JSON.parseObject(JSON.toJSONString(matches), type)
                : matches.isEmpty() ? null : JSON.parseObject(matches.get(0).toJSONString(), type);
        return ApiResponse.success(content);
    }

    private static JSONObject seed(String name) {
        return SEEDS.computeIfAbsent(name, n -> {
            Resource resource = new ClassPathResource("seed/" + n + ".json");
            if (!resource.exists()) {
                return new JSONObject();
            }
            try (InputStream in = resource.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static Type contentType(Method method) {
        Type type = method.getGenericReturnType();
        return type instanceof ParameterizedType p && p.getRawType() == ApiResponse.class ? p.getActualTypeArguments()[0] : Object.class;
    }

    private static List<JSONObject> match(JSONArray records, Object[] args) {
        List<JSONObject> all = records.toJavaList(JSONObject.class);
        List<Predicate<JSONObject>> tests = new ArrayList<>();
        for (Object arg : args) {
            Object value = arg instanceof ApiRequest<?> request ? request.getJsonData() : arg;
            Set<String> wanted = scalars(value);
            if (wanted != null) {
                if (!wanted.isEmpty()) {
                    tests.add(r -> r.values().stream().anyMatch(v -> hit(v, wanted)));
                }
            } else if (value != null && !(value instanceof Boolean) && !(value instanceof Collection)) {
                Object json = JSON.toJSON(value);
                if (!(json instanceof JSONObject dto)) {
                    continue;
                }
                dto.forEach((key, v) -> {
                    Set<String> keyWanted = scalars(v);
                    if (keyWanted == null || keyWanted.isEmpty() || !isKey(key)) {
                        return;
                    }
                    List<String> names = key.endsWith("s") ? List.of(key, key.substring(0, key.length() - 1)) : List.of(key);
                    if (all.stream().anyMatch(r -> names.stream().anyMatch(r::containsKey))) {
                        tests.add(r -> names.stream().anyMatch(n -> hit(r.get(n), keyWanted)));
                    }
                });
            }
        }
        return all.stream().filter(r -> tests.stream().allMatch(t -> t.test(r))).collect(Collectors.toList());
    }

    private static boolean hit(Object value, Set<String> wanted) {
        return value instanceof Collection<?> c ? c.stream().anyMatch(e -> hit(e, wanted)) : value != null && wanted.contains(String.valueOf(value));
    }

    private static boolean isKey(String name) {
        return name.equals("id") || name.equals("ids") || name.equals("code") || name.equals("codes") || name.endsWith("Id") || name.endsWith("Ids")
                || name.endsWith("Code") || name.endsWith("Codes") || name.endsWith("No") || name.endsWith("Nos");
    }

    /** The values of a scalar (Number/String) or a collection of scalars; null for anything else. */
    private static Set<String> scalars(Object value) {
        if (value instanceof Number || value instanceof CharSequence) {
            return Set.of(String.valueOf(value));
        }
        if (value instanceof Collection<?> c && !c.isEmpty() && c.stream().allMatch(e -> e instanceof Number || e instanceof CharSequence)) {
            return c.stream().map(String::valueOf).collect(Collectors.toSet());
        }
        return null;
    }
}
