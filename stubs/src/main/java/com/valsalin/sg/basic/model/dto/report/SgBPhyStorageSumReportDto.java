// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.model.dto.report;

import java.util.List;
import lombok.Data;

@Data
public class SgBPhyStorageSumReportDto {
    private List<String> skuEcodeList;
    private List<Long> warehouseIdList;
    private Boolean isSummation;
    private List<String> warehouseCodeList;
    private String warehouseType;
}
