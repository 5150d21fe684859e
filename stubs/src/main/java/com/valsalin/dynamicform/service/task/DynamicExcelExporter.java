// Stand-in for the maker's dynamicform export base (its library can't be had): an export engine whose rows show dictionary labels for the table's dictionary columns.
package com.valsalin.dynamicform.service.task;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.model.dto.sc.DictValueEx;
import com.valsalin.dynamicform.service.DynamicTableOperator;
import com.valsalin.framework.excel.AbstractExcelExportEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DynamicExcelExporter extends AbstractExcelExportEngine {

    private final DynamicTableOperator dynamicTableOperator;

    protected DynamicExcelExporter(DynamicTableOperator dynamicTableOperator) {
        this.dynamicTableOperator = dynamicTableOperator;
    }

    /** Dictionary values per column of the table named by paramObj.tableName. */
    protected Map<String, List<DictValueEx>> getDictListMap(JSONObject paramObj) {
        String tableName = paramObj.getString("tableName");
        return tableName == null ? new HashMap<>() : dynamicTableOperator.selectTableDictMap(tableName);
    }

    /** Replaces, in place, each dictionary column's code in the row by its label. */
    protected void assembleDictMap(Map<String, Object> row, Map<String, List<DictValueEx>> dictMap) {
        dictMap.forEach((column, values) -> {
            Object code = row.get(column);
            if (code != null && values != null) {
                values.stream().filter(value -> String.valueOf(code).equals(value.getValueCode())).findFirst()
                        .ifPresent(value -> row.put(column, value.getName()));
            }
        });
    }
}
