// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.account;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcPlatformRateVO implements Serializable {
    private String currency;
    private BigDecimal exchangeRate;
}
