// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.tothird;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class OmsSalesReturnInResultReleationDTO implements Serializable {

    private ReturnOrderDTO returnOrder;
    private List<OcReturnOrderRefundItemDTO> refundItemList;

    @Data
    public static class ReturnOrderDTO implements Serializable {
        private String tid;
        private String billNo;
        private String logisticNumber;
        private Date warehouseInTime;
        private String sgWarehouseInCode;
        private Long cusCustomerId;
    }

    @Data
    public static class OcReturnOrderRefundItemDTO implements Serializable {
        private BigDecimal qtyIn;
        private BigDecimal actualRefundFee;
        private BigDecimal amtRefundSingle;
        private String psSkuCode;
    }
}
