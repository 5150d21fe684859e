// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.api.model.vo.storage;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class SgBStorageQueryVo {
    private Long psCSkuId;
    private BigDecimal qtyStorage;
    private BigDecimal qtyAvailable;
    private Long cpCPhyWarehouseId;
    private BigDecimal priceCost;
}
