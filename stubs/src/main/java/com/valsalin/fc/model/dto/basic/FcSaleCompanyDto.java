// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.basic;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcSaleCompanyDto implements Serializable {
    private String cusCustomerCode;
    private Long mdmBelongCompanyId;
    private BigDecimal saleAmount;
    private String skuCode;
    private String sourceBillId;
    private String spuCode;
    private Long supplyCompanyId;
    private String supplyCompanyName;
}
