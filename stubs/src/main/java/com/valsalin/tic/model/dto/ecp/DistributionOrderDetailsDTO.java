// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.ecp;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class DistributionOrderDetailsDTO implements Serializable {

    private String sku_code;
    private Integer qty;
    private Integer isgift;
    private BigDecimal unitprice;
    private BigDecimal currentprice;
    private BigDecimal currentamount;
    private BigDecimal price;
    private BigDecimal amount;
    private String note;
}
