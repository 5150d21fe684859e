// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.model.dto.storage;

import java.util.List;
import lombok.Data;

@Data
public class SgStorageQueryBySupplyStrategyDto {
    private Long mdmDepartmentId;
    private List<Long> psSkuIdList;
    private Integer businessType;
}
