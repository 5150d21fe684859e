// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.ar;

import java.io.Serializable;
import lombok.Data;

@Data
public class UpdateFcArExpenseActualSingleDTO implements Serializable {
    private String actualSingle;
    private Long actualSingleId;
    private String actualSingleType;
    private FcOrderInfoInvoiceDTO fcOrderInfoInvoiceDTO;
    private String sourceBillNo;
}
