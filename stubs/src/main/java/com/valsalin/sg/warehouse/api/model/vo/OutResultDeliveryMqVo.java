// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.api.model.vo;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class OutResultDeliveryMqVo {
    private String logisticNumber;
    private Long logisticsId;
    private String logisticsCode;
    private String logisticsName;
    private BigDecimal qty;
    private String psSkuCode;
}
