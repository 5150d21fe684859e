// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.ap;

import com.valsalin.framework.auth.model.LoginUserInfo;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class FcApExpenseBillSaveDTO implements Serializable {
    private List<FcApExpenseSaveDTO> list;
    private LoginUserInfo userInfo;
}
