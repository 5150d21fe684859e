// Stand-in for the maker's other services (whole servers that can't be had): answers calls on their remote interfaces.
// Seed: classpath seed/<Interface simple name>.json = {"methodName": [ {record}, ... ], ...}. A method with an entry is a read:
// records matching the call's ids/codes/nos (scalar args: any property equal; DTO args: same-named property, xxxIds/xxxIdList -> xxxId;
// an array property matches when it holds the value)
// are converted to the content type of ApiResponse<X> (a list: all matches, else the first or null). An entry of plain values,
// e.g. [true], answers its first value. No entry: a write, logged; it answers what it made (see made()), else success(null).
package com.valsalin.stubs.remote;

import cn.hutool.core.bean.BeanUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.sg.itface.api.model.vo.SgOutBillVo;
import com.valsalin.sg.itface.model.dto.out.SgOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutMainDto;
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
    private static final IdSequenceGenerator ID = new IdSequenceGenerator();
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
            Object made = made(method, args);
            log.info("stand-in {}.{} {} -> {}", api.getSimpleName(), method.getName(), JSON.toJSONString(args), JSON.toJSONString(made));
            return ApiResponse.success(made);
        }
        Type type = contentType(method);
        boolean many = type instanceof Class<?> c ? Collection.class.isAssignableFrom(c) || c.isArray()
                : type instanceof ParameterizedType p && p.getRawType() instanceof Class<?> r && Collection.class.isAssignableFrom(r);
        Object content = many ? JSON.parseObject(JSON.toJSONString(matches), type)
                : matches.isEmpty() ? null : JSON.parseObject(matches.get(0).toJSONString(), type);
        return ApiResponse.success(content);
    }

    /**
     * What a write made: createX answering an id (String/Long): a new id; createX, saveX or ocSalesReturnConfirmHandler (the
     * receipts it registers) answering a list of records: one per
     * record given (the argument's list, or its DTO's list of the same kind, e.g. FcFrRegisterDTO -> FcFrRegisterVO), with its
     * fields, a new id and, when it has none, a bill no.; createX answering a map for a list of records with an itemId
     * (FcAccountFtpApi.createFtpV2): a new bill no. per record, keyed by its itemId; an out bill (SgOutApi.createOut): see
     * outBill; anything else: null.
     */
    private static Object made(Method method, Object[] args) {
        Type type = contentType(method);
        String name = method.getName();
        if (name.startsWith("create") && (type == String.class || type == Long.class)) {
            long id = ID.generateId(name);
            return type == String.class ? String.valueOf(id) : id;
        }
        if (name.startsWith("create") && type instanceof ParameterizedType m && m.getRawType() == Map.class && args != null
                && args[0] instanceof ApiRequest<?> request && request.getJsonData() instanceof Collection<?> given) {
            Map<String, String> made = new LinkedHashMap<>();
            given.forEach(record -> made.put(((JSONObject) JSON.toJSON(record)).getString("itemId"), String.valueOf(ID.generateId(name))));
            return made;
        }
        if (type == SgOutBillVo.class && args != null && args[0] instanceof SgOutBillDto dto && dto.getMain() != null) {
            return outBill(dto.getMain());
        }
        if (!(name.startsWith("create") || name.startsWith("save") || name.equals("ocSalesReturnConfirmHandler")) || args == null
                || !(type instanceof ParameterizedType p && p.getRawType() == List.class && p.getActualTypeArguments()[0] instanceof Class<?> element)) {
            return null;
        }
        String kind = element.getSimpleName().replaceFirst("(VO|Vo)$", "");
        for (Object arg : args) {
            Object value = arg instanceof ApiRequest<?> request ? request.getJsonData() : arg;
            Collection<?> candidates = value instanceof Collection<?> c ? List.of(c)
                    : value != null && BeanUtil.isBean(value.getClass()) ? BeanUtil.beanToMap(value).values() : List.of(); // a DTO: its properties
            for (Object candidate : candidates) {
                if (candidate instanceof Collection<?> given && !given.isEmpty() && given.stream().allMatch(e -> e != null
                        && kind.endsWith(e.getClass().getSimpleName().replaceFirst("(DTO|Dto)$", "")))) {
                    JSONArray made = new JSONArray();
                    for (Object record : given) {
                        JSONObject r = (JSONObject) JSON.toJSON(record);
                        r.put("id", ID.generateId(name));
                        r.putIfAbsent("billNo", String.valueOf(r.get("id")));
                        made.add(r);
                    }
                    return JSON.parseObject(made.toJSONString(), type);
                }
            }
        }
        return null;
    }

    /** Stock occupied for a source bill at the physical warehouse of its shop (seeds SgStoreApi, SgWarehouseInfoApi); none: null. */
    private static SgOutBillVo outBill(SgOutMainDto main) {
        List<JSONObject> stores = main.getShopId() == null ? List.of() : records("SgStoreApi", "queryStoreByIds", main.getShopId());
        List<JSONObject> warehouses = stores.isEmpty() ? List.of() : records("SgWarehouseInfoApi", "queryInfo", stores.get(0).getLong("sgWarehouseId"));
        if (warehouses.isEmpty()) {
            return null;
        }
        SgOutBillVo bill = new SgOutBillVo();
        bill.setSourceBillNo(main.getSourceBillNo());
        bill.setCpCPhyWarehouseId(warehouses.get(0).getLong("id"));
        bill.setCpCPhyWarehouseEcode(warehouses.get(0).getString("code"));
        bill.setCpCPhyWarehouseEname(warehouses.get(0).getString("name"));
        return bill;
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
                    List<String> names = key.endsWith("List") ? List.of(key, key.substring(0, key.length() - 4))
                            : key.endsWith("s") ? List.of(key, key.substring(0, key.length() - 1)) : List.of(key);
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
                || name.endsWith("Code") || name.endsWith("Codes") || name.endsWith("No") || name.endsWith("Nos") || name.endsWith("IdList")
                || name.endsWith("CodeList");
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
