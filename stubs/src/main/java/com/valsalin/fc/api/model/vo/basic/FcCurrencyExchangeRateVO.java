// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.basic;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcCurrencyExchangeRateVO implements Serializable {
    private Long currencyFromId;
    private BigDecimal exchangeRate;
    private String fromCurrencyCode;
    private String fromCurrencyName;
}
