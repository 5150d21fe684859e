// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.model.dto.report;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgBPhyStorageReportVo {
    private Long cpCPhyWarehouseId;
    private String psCSkuEcode;
    private BigDecimal qtyStorage;
}
