// Stand-in for the maker's framework class (the framework can't be had): how one sheet of an import maps to a table.
package com.valsalin.framework.excel.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class ImportTableConfig implements Serializable {

    private String tableName;
    /** 1-based sheet number in the workbook. */
    private Integer sheetNo;
    private String extendConfig;
    /** JSON of the importing user (filled by the engine when empty). */
    private Object userInfo;
    /** column title -> field name; a title not listed is used as the field name. */
    private Map<String, String> columns;
    /** child sheets: field shared with the master row; empty means rows are joined by row number. */
    private String linkField;
}
