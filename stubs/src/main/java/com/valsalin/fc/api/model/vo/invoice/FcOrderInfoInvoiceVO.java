// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.invoice;

import java.io.Serializable;
import lombok.Data;

@Data
public class FcOrderInfoInvoiceVO implements Serializable {
    private Long cusInvoiceInfoId;
    private Long id;
    private String isInvoice;
    private Long ocOrderInfoId;
    private String ocOrderInfoStatus;
    private String orderSalesAfterStatus;
}
