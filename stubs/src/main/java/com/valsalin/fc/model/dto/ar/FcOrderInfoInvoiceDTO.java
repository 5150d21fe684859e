// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.ar;

import java.io.Serializable;
import lombok.Data;

@Data
public class FcOrderInfoInvoiceDTO implements Serializable {
    private Long id;
    private Long ocOrderInfoId;
    private Long cusInvoiceInfoId;
    private String isInvoice;
    private String ocOrderInfoStatus;
    private String orderSalesAfterStatus;
    private String sourceBillNo;
}
