// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.input;

import java.io.Serializable;
import lombok.Data;

@Data
public class InvoiceOrderSkuVO implements Serializable {
    private String invoiceLine;
    private String isCompositionDetails;
    private String isGift;
    private String isInvoice;
    private String itemsId;
}
