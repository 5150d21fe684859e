// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.out;

import com.valsalin.framework.auth.model.LoginUserInfo;
import java.util.List;
import lombok.Data;

@Data
public class SgOutBillDto {
    private LoginUserInfo userInfo;
    private SgOutMainDto main;
    private List<SgOutItemSaveDto> itemList;
    private String effectiveLabel;
    private String warehouse;
    private int redundantDays;
}
