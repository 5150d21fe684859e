// Stand-in for the maker's framework class (the framework can't be had): one field-change entry of an operate log.
package com.valsalin.framework.bizlog.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperateLogDto implements Serializable {

    private String tableName;
    private String operateTableDesc;
    private String operateColumn;
    private String operateColumnDesc;
    private Long operateId;
    private String operateTypeCode;
    private String operateTypeDesc;
    private String beforeUpdateValue;
    private String beforeUpdateValueDesc;
    private String afterUpdateValue;
    private String afterUpdateValueDesc;
}
