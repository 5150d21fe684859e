// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.refundin;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class OcRefundInOrderItemDTO implements Serializable {

    private String tid;
    private BigDecimal qty;
    private BigDecimal amtPrice;
    private String psSkuCode;
    private Integer returnOrderType;
    private Long sgPhyWarehouseId;
    private String sgPhyWarehouseName;
}
