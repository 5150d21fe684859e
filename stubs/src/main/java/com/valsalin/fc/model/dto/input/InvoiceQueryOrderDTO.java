// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.input;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class InvoiceQueryOrderDTO implements Serializable {
    private List<InvoiceQueryOrderSkuDTO> skuList;
    private String tradeOrderNo;
}
