// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.wharf.model.dto.delivery.bill;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class DeliveryOrder implements Serializable {

    private List<DeliveryOrderItem> items;
    private String tid;
    private List<DeliveryOrderItemEffective> itemEffectives;
    private List<DeliveryOrderPackingItem> packingItems;
    private String sgPhyOutResultBillNo;
    private Long sgPhyOutResultBillId;
    private String outTime;
    private String auditTime;
    private Integer isLast;
}
