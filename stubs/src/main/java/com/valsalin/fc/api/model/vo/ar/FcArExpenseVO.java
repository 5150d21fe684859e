// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.ar;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcArExpenseVO implements Serializable {
    private String actualSingle;
    private Long actualSingleId;
    private String actualSingleType;
    private Long id;
    private BigDecimal notInvoiceMoney;
    private String ocOrderInfoCode;
    private String orderSource;
    private String payer;
    private String payerType;
    private Long saleCompanyId;
    private String saleCompanyName;
    private String sourceBillNo;
    private Long supplyCompanyId;
    private String supplyCompanyName;
}
