// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.account;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcAccountDetailQueryDTO implements Serializable {
    private String accountType;
    private String currency;
    private Long customerId;
    private String sourceBillNo;
    private BigDecimal totAmount;
}
