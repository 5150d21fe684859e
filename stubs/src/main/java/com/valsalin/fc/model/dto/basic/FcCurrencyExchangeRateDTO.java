// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.basic;

import java.io.Serializable;
import lombok.Data;

@Data
public class FcCurrencyExchangeRateDTO implements Serializable {
    private String fromInternalCode;
    private String reachInternalCode;
}
