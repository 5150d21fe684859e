// Stand-in for the maker's systemcenter service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api.model.vo.task;

import lombok.Data;

@Data
public class TaskSaveDto {
    private Long id;
    private Long totalRowCount;
    private String status;
}
