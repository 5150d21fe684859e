// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.api.model.vo;

import com.valsalin.sg.basic.api.model.vo.SgStorageBatchUpdateVo;
import java.util.List;
import lombok.Data;

@Data
public class SgOutBillVo {
    private String sourceBillNo;
    private Long cpCPhyWarehouseId;
    private String cpCPhyWarehouseEcode;
    private String cpCPhyWarehouseEname;
    private List<SgStorageBatchUpdateVo.OutStockItem> outStockItemList;
}
