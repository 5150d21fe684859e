// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.wharf.model.dto.delivery.bill;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class DeliveryOrderItemEffective implements Serializable {

    private String batchCode;
    private String productDate;
    private String expireDate;
    private BigDecimal qty;
    private Long psSkuId;
    private String psSkuCode;
    private String psSpec1Name;
}
