// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api.model.vo.expensename;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class ExpenseNameVO implements Serializable {
    private String expenseCode;
    private String expenseName;
    private Long id;
    private String invoiceItemName;
    private String taxCode;
    private BigDecimal taxRate;
}
