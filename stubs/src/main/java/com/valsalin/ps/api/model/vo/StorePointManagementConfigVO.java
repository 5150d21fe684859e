// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class StorePointManagementConfigVO implements Serializable {

    private String pointsRuleDescription;
    private BigDecimal orderPointsUsageRatio;
    private BigDecimal pointsPerCashPayment;
    private BigDecimal pointsPerCurrency;
    private Integer enablePointsSystem;
    private Date enablePointsSystemTime;
    private List<Long> selfManualOrderCustomerTagIdList;
    private List<Long> selfOrderCustomerTagIdList;
    private Integer daysToCreditPoints;
}
