// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.api.model.vo;

import java.util.Date;
import lombok.Data;

@Data
public class OutResultMqVo {
    private Long sourceBillId;
    private String sourceBillNo;
    private Long id;
    private String billNo;
    private String logisticsCode;
    private String logisticsName;
    private String logisticNumber;
    private Date outTime;
    private Date auditTime;
    private Integer isLast;
}
