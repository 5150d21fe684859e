// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.wharf.model.dto.delivery.bill;

import lombok.Data;
import java.io.Serializable;

@Data
public class DeliveryOrderPackingItem implements Serializable {

    private String logisticsCode;
    private String logisticsName;
    private String logisticNumber;
}
