// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.in;

import com.valsalin.sg.warehouse.model.dto.in.SgPhyInConfirmEffectiveSaveDto;
import com.valsalin.sg.warehouse.model.dto.in.SgPhyInConfirmItemSaveDto;
import java.util.List;
import lombok.Data;

@Data
public class SgPhyInConfirmBillDto {
    private SgPhyInConfirmDto main;
    private List<SgPhyInConfirmItemSaveDto> itemList;
    private List<SgPhyInConfirmEffectiveSaveDto> effectiveList;
}
