// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.input;

import java.io.Serializable;
import lombok.Data;

@Data
public class InvoiceQueryOrderSkuDTO implements Serializable {
    private String isCompositionDetails;
    private String isGift;
    private String itemsId;
}
