// Stand-in for the maker's dynamicform service (its library can't be had): which columns of a dynamic table show dictionary labels,
// cached in a Redis hash per table (column -> dictionary group), filled on a miss from seed/DynamicTableOperator.json.
package com.valsalin.dynamicform.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.dao.repository.DictRedisRepository;
import com.valsalin.dynamicform.model.dto.sc.DictValueEx;
import com.valsalin.stubs.remote.RemoteStandIn;
import lombok.RequiredArgsConstructor;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
@RequiredArgsConstructor
public class DynamicTableOperator {

    private static final String KEY = "dynamicform:table_dict:";
    private final StringRedisTemplate redisTemplate;
    private final DictRedisRepository dictRedisRepository;

    public Map<String, List<DictValueEx>> selectTableDictMap(String tableName) {
        Map<Object, Object> columns = redisTemplate.opsForHash().entries(KEY + tableName);
        if (columns.isEmpty()) {
            List<JSONObject> seed = RemoteStandIn.records(getClass().getSimpleName(), "selectTableDictMap", tableName);
            for (JSONObject record : seed == null ? List.<JSONObject>of() : seed) {
                redisTemplate.opsForHash().put(KEY + tableName, record.getString("columnName"), record.getString("dictCode"));
            }
            columns = redisTemplate.opsForHash().entries(KEY + tableName);
        }
        Map<String, List<DictValueEx>> dictMap = new HashMap<>();
        columns.forEach((column, dictCode) -> dictMap.put((String) column, dictRedisRepository.selectDictValueListByCode((String) dictCode)
                .stream().map(value -> JSON.parseObject(JSON.toJSONString(value), DictValueEx.class)).collect(Collectors.toList())));
        return dictMap;
    }
}
