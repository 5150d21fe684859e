// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.ecp;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class SalesReturnDetailsDTO implements Serializable {

    private String sku_code;
    private String oid;
    private Double qty;
    private Integer isgift;
    private BigDecimal price;
    private BigDecimal currentprice;
    private BigDecimal amount;
}
