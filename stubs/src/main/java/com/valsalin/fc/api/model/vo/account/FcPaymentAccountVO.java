// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.account;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class FcPaymentAccountVO implements Serializable {
    private String accountType;
    private List<FcPlatformRateVO> fcPlatformRateList;
    private String isCreateArExpense;
    private Long mdmExpenseId;
    private String payType;
}
