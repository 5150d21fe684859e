// Stand-in for the maker's framework class (the framework can't be had): one column of an export: row-map key, title and type.
package com.valsalin.framework.excel.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class ExcelHeadData implements Serializable {

    private String colname;
    private String name;
    private String type;
}
