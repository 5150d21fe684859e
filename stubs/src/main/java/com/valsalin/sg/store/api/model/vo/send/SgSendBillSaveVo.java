// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.store.api.model.vo.send;

import com.valsalin.sg.basic.api.model.vo.SgStorageBatchUpdateVo;
import java.util.List;
import lombok.Data;

@Data
public class SgSendBillSaveVo {
    private List<SgStorageBatchUpdateVo.OutStockItem> outStockItemList;
}
