// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.apply;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class FcPaymentApplyQueryDTO implements Serializable {
    private Integer isCancel;
    private Integer sourceBill;
    private List<Long> sourceBillIdList;
}
