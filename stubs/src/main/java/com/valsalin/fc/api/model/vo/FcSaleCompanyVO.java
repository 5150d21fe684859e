// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo;

import java.io.Serializable;
import lombok.Data;

@Data
public class FcSaleCompanyVO implements Serializable {
    private Long saleCompanyId;
    private String saleCompanyName;
    private String sourceBillId;
    private Long supplyCompanyId;
    private String supplyCompanyName;
}
