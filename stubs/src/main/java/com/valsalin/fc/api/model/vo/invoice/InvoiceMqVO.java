// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.invoice;

import java.io.Serializable;
import lombok.Data;

@Data
public class InvoiceMqVO implements Serializable {
    private String isInvoice;
    private String sourceBillNo;
}
