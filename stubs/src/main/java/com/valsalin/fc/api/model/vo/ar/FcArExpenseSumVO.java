// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.ar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import lombok.Data;

@Data
public class FcArExpenseSumVO implements Serializable {
    private BigDecimal notInvoiceMoney;
    private Integer orderCount;
    private List<String> sourceBillNoOrderList;
    private BigDecimal yetReceiveMoney;
}
