// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.in;

import java.util.List;
import lombok.Data;

@Data
public class SgInBillDto {
    private Boolean isCreateNotice;
    private SgInMainDto main;
    private List<SgInItemDto> itemList;
}
