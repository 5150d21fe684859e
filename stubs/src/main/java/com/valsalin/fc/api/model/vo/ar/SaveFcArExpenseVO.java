// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.ar;

import java.io.Serializable;
import lombok.Data;

@Data
public class SaveFcArExpenseVO implements Serializable {
    private String billNo;
    private String itemsId;
    private Long sgOutResultId;
    private String sgOutResultNo;
}
