// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.ar;

import java.io.Serializable;
import lombok.Data;

@Data
public class QueryFcArDTO implements Serializable {
    private String currency;
    private Long mdmBelongCompanyId;
    private Long orderInfoId;
    private Long settlementId;
    private String settlementType;
}
