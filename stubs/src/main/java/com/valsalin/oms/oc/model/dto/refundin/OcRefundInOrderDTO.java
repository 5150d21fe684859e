// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.refundin;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class OcRefundInOrderDTO implements Serializable {

    private List<OcRefundInOrderItemDTO> itemList;
    private Date auditTime;
    private String expressCode;
    private Date sgAuditTime;
    private Long sgBPhyInResultId;
    private String sgBPhyInResultBillNo;
}
