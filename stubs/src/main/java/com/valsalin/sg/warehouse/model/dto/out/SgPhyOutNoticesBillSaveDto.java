// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.model.dto.out;

import com.valsalin.framework.auth.model.LoginUserInfo;
import java.util.List;
import lombok.Data;

@Data
public class SgPhyOutNoticesBillSaveDto {
    private LoginUserInfo userInfo;
    private List<SgPhyOutNoticesItemSaveDto> itemList;
    private SgPhyOutNoticesSaveDto main;
}
