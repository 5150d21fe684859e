// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.account;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcAccountManageBillVO implements Serializable {
    private String accountStyle;
    private BigDecimal availAmount;
    private String billNo;
    private String currency;
    private BigDecimal exchangeRate;
    private String fcPlatformAccountCode;
    private Long fcPlatformAccountId;
    private String fcPlatformAccountName;
    private String payWay;
    private String payWayDesc;
    private BigDecimal useRatio;
}
