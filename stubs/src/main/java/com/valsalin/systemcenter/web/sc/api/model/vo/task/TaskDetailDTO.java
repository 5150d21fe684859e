// Stand-in for the maker's systemcenter service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api.model.vo.task;

import java.util.List;
import lombok.Data;

@Data
public class TaskDetailDTO {
    private Long sysTaskId;
    private String billId;
    private String billNo;
    private Integer status;
    private String message;
    private List<String> billNoList;
}
