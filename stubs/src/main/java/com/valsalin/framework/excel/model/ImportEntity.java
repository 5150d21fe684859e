// Stand-in for the maker's framework class (the framework can't be had): one imported master row with its child-sheet rows.
package com.valsalin.framework.excel.model;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class ImportEntity implements Serializable {

    private Integer rowNo;
    private JSONObject masterTable;
    private List<ImportChildEntity> slaveTable = new ArrayList<>();

    @Data
    public static class ImportChildEntity implements Serializable {
        private String tableName;
        private List<JSONObject> data = new ArrayList<>();
    }
}
