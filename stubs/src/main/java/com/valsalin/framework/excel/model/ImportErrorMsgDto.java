// Stand-in for the maker's framework class (the framework can't be had): a rejected import row.
package com.valsalin.framework.excel.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class ImportErrorMsgDto implements Serializable {

    private Integer sheetNo;
    private Integer rowNo;
    private String errorMsg;
}
