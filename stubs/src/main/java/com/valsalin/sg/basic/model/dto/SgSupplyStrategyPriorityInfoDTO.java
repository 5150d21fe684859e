// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.model.dto;

import java.util.List;
import lombok.Data;

@Data
public class SgSupplyStrategyPriorityInfoDTO {
    private Integer businessType;
    private Long mdmDepartmentId;
    private Long mdmChildDepartmentId;
    private Long sgWarehouseId;
    private List<Long> mdmCompanyIds;
}
