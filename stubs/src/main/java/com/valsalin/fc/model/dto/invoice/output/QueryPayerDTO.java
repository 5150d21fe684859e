// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.invoice.output;

import java.io.Serializable;
import lombok.Data;

@Data
public class QueryPayerDTO implements Serializable {
    private String actualSingle;
    private String payer;
    private Long settlementId;
    private String settlementType;
}
