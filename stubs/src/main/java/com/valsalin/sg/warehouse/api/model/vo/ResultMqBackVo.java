// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.api.model.vo;

import java.util.Date;
import java.util.List;
import lombok.Data;

@Data
public class ResultMqBackVo {
    private Long sourceBillId;
    private Integer sourceBillType;
    private List<ResultItemMqBackVo> itemList;
    private boolean manualFinish;
    private String sourceBillNo;
    private String logisticNumber;
    private Long cpCLogisticsId;
    private String cpCLogisticsEcode;
    private String cpCLogisticsEname;
    private Long id;
    private String billNo;
    private Date inTime;
    private Date auditTime;
    private Integer isLast;
    private Long cpCPhyWarehouseId;
    private String cpCPhyWarehouseEcode;
    private String cpCPhyWarehouseEname;
}
